/*
 * Default IUserTips that keeps the object given to init in m_object for subclasses and only logs
 * each callback. onError logs the object's text only when it is non-null, and onLoading ignores
 * its argument.
 */
package com.lorvavik.base;

import android.util.Log;

public class BaseUserTips extends BaseObject implements IUserTips
{
    private final static String TAG="BaseUserTips";
    protected Object m_object=null;

    @Override
    public void init( Object object ) {
        m_object=object;
    }

    @Override
    public void onPre() {
        Log.i( TAG,"onPre" );
    }

    @Override
    public void onLoading( Object object ) {
        Log.i( TAG,"onLoading" );
    }

    @Override
    public void onCompleted() {
        Log.i( TAG,"onCompleted" );
    }

    @Override
    public void onOk() {
        Log.i( TAG,"onOk" );
    }

    @Override
    public void onError( Object object ) {
        if( object!=null ){
            Log.i( TAG,"onError "+object.toString() );
        }
    }
}

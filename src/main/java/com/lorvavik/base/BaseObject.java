/*
 * Keeps an Android Context behind the IInitContext accessors; it is null until setContext is
 * called.
 */
package com.lorvavik.base;

import android.content.Context;

public class BaseObject implements IInitContext
{
    private Context m_context=null;

    public Context getContext(){
        return m_context;
    }

    public void setContext( Context context ) {
        m_context = context;
    }
}

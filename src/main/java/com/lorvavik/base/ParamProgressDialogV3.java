/*
 * Holds the title, caption, progress color and context for a progress dialog. The first
 * constructor leaves the caption null; the second leaves the context null and the color at
 * 0xff0000ff.
 */
package com.lorvavik.base;

import android.content.Context;

public class ParamProgressDialogV3 extends BaseParam {
    public String m_stringTitle=null;
    public String m_stringCaption=null;
    public int m_ProgressColor=0xff0000ff;
    public Context m_context=null;
    private boolean mShowing=false;

    public ParamProgressDialogV3( Context context,String title,int color) {
        m_context=context;
        m_stringTitle=title;
        m_ProgressColor=color;
    }
    public ParamProgressDialogV3( String title,String message) {
        m_stringTitle=title;
        m_stringCaption=message;
    }


}

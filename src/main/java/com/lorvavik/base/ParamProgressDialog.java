/*
 * Title and caption that UserTipsWithProgress reads in onPre to fill its progress dialog.
 */
package com.lorvavik.base;

public class ParamProgressDialog extends BaseParam
{
    public String m_stringTitle=null;
    public String m_stringCaption=null;

    public ParamProgressDialog( String title,String caption) {
        m_stringTitle=title;
        m_stringCaption=caption;
    }
}

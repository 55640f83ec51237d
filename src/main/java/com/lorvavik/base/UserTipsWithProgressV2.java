/*
 * Shows and dismisses a ProgressDialog the caller builds: init takes the dialog itself, onPre
 * shows it, and onCompleted, onOk and onError dismiss it.
 */
package com.lorvavik.base;

import com.gc.materialdesign.widgets.ProgressDialog;

public class UserTipsWithProgressV2 extends BaseUserTips
{
    private ProgressDialog m_progressDialog=null;

    @Override
    public void init( Object object ) {
        super.init( object );
    }

    @Override
    public void onPre() {
        super.onPre();
        // A dialog still showing from an earlier onPre is dismissed first, so a repeated onPre
        // does not leave it on screen.
        if( m_progressDialog!=null ) {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            m_progressDialog = null;
        }

        // m_object must be a ProgressDialog, or the cast throws.
        m_progressDialog = (ProgressDialog)m_object;
        m_progressDialog.show();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if( m_progressDialog!=null ){
            m_progressDialog.dismiss();
        }

    }

    @Override
    public void onOk() {
        super.onOk();
        if( m_progressDialog!=null ){
            m_progressDialog.dismiss();
        }
    }

    @Override
    public void onError( Object object ) {
        super.onError( object );
        if( m_progressDialog!=null ){
            m_progressDialog.dismiss();
        }
    }
}

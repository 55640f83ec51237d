/*
 * Shows a progress dialog for the work stages: onPre builds and shows a non-cancelable
 * SweetAlertDialog from the ParamProgressDialog given to init, and onCompleted, onOk and onError
 * dismiss it. setContext must run before onPre, as the dialog is built with getContext().
 */
package com.lorvavik.base;

import com.lorvavik.sweetalert.SweetAlertDialog;

public class UserTipsWithProgress extends BaseUserTips
{
    private SweetAlertDialog m_progressDialog=null;
    private ParamProgressDialog m_paramProgressDialog=null;
    @Override
    public void init( Object object ) {
        super.init( object );
    }

    @Override
    public void onPre() {
        super.onPre();
        // A dialog left from an earlier onPre is dismissed and dropped before the new one is
        // built.
        if( m_progressDialog!=null ) {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            m_progressDialog = null;
        }

        // init must have received a ParamProgressDialog; any other type throws ClassCastException,
        // and null throws on the field reads below.
        m_paramProgressDialog=(ParamProgressDialog)m_object;
        m_progressDialog= new SweetAlertDialog( getContext(), SweetAlertDialog.PROGRESS_TYPE );
        m_progressDialog.setTitleText(m_paramProgressDialog.m_stringTitle);
        m_progressDialog.setContentText( m_paramProgressDialog.m_stringCaption );
        m_progressDialog.setCancelable( false );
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

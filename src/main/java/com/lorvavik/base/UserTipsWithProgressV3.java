/*
 * Shows a progress dialog across a task's lifecycle. onPre replaces any earlier dialog with a new
 * one, built from the title and colour in the ParamProgressDialogV3 held in m_object. onCompleted,
 * onOk and onError each run the base handling and then dismiss the dialog if one exists.
 */
package com.lorvavik.base;

public class UserTipsWithProgressV3 extends BaseUserTips {

    private MyCustomProgressDialog m_progressDialog = null;
    private ParamProgressDialogV3 m_paramProgressDialog = null;

    @Override
    public void init(Object param) {
        super.init(param);
    }

    @Override
    public void onPre() {
        super.onPre();

        // An earlier dialog is dismissed and dropped first, so repeated onPre calls never leave
        // several dialogs on screen.
        if( m_progressDialog != null ){

            if( m_progressDialog.isShowing() )
                m_progressDialog.dismiss();
            m_progressDialog = null;

        }

        // m_object must hold a ParamProgressDialogV3 by this point, or the cast throws
        // ClassCastException; if it is null, the cast passes but reading its fields below throws
        // NullPointerException.
        m_paramProgressDialog = (ParamProgressDialogV3)m_object;

        m_progressDialog = new MyCustomProgressDialog(
                getContext(),m_paramProgressDialog.m_stringTitle,m_paramProgressDialog.m_ProgressColor);

        m_progressDialog.show();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();

        if( m_progressDialog != null ) m_progressDialog.dismiss();
    }

    @Override
    public void onOk() {
        super.onOk();

        if( m_progressDialog != null ) m_progressDialog.dismiss();
    }

    @Override
    public void onError(Object param) {
        super.onError(param);

        if( m_progressDialog != null ) m_progressDialog.dismiss();
    }

}

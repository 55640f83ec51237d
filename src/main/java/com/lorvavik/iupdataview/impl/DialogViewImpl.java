/*
 * Implements IDialogView with empty bodies for both hooks, so a subclass can override just one
 * hook and inherit the other as a no-op.
 */
package com.lorvavik.iupdataview.impl;

import android.content.DialogInterface;
import android.view.View;

import com.lorvavik.iupdataview.IDialogView;

public class DialogViewImpl implements IDialogView {


    @Override
    public void onConfirm(DialogInterface dialog, View v) {

    }

    @Override
    public void onCancel(DialogInterface dialog, View v) {

    }
}

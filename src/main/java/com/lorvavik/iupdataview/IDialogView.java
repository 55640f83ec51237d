/*
 * Callback contract with a confirm and a cancel hook, each receiving the dialog and a view.
 */
package com.lorvavik.iupdataview;

import android.content.DialogInterface;
import android.view.View;

public interface IDialogView {
    void onConfirm(DialogInterface dialog, View view);
    void onCancel(DialogInterface dialog, View view);
}

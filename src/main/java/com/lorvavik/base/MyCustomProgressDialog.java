/*
 * Builds a small dialog without a title entirely in code: a vertical column with an indeterminate
 * spinner tinted by the colour argument and a centred message below it. Nothing appears until the
 * caller calls show().
 */
package com.lorvavik.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress bar in the given colour (ARGB) above a message.
 */
public class MyCustomProgressDialog extends Dialog {

    public MyCustomProgressDialog(Context context, String message, int color) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, for example 32 px at density 2.0; the cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // SRC_IN keeps the spinner's shape and paints it entirely in color.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        root.addView(progressBar);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding, 0, 0);
        root.addView(messageView);

        setContentView(root);
    }
}

/*
 * Builds a whole alert dialog in code: a white vertical column with, in order, a spinner, a title,
 * a content line, a single-line input and a row holding cancel then confirm. The constructor sets
 * what is visible from the type, and the chainable setters reveal title, content or cancel only
 * when given text. Both buttons share one onClick, which tells them apart by reference and either
 * calls the listener that was set or dismisses. A set listener replaces the automatic dismiss, so
 * it must close the dialog itself.
 */
package com.lorvavik.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvavik.R;

/**
 * Alert dialog with a title, an optional content line and confirm/cancel buttons. The type given
 * to the constructor picks the body: NORMAL_TYPE (0) text only, PROGRESS_TYPE (5) a spinning bar
 * and no buttons, EDIT_TYPE (6) an input box whose trimmed text is in trimText once confirm is
 * pressed. The cancel button shows only after setCancelText. A button without a listener just
 * closes the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Types are compared by exact value; any other int shows the text parts and buttons but no
     * spinner or input.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int PROGRESS_TYPE = 5;
    public static final int EDIT_TYPE = 6;

    /**
     * EDIT_TYPE: the trimmed input, taken when confirm is pressed.
     */
    public String trimText = "";

    private final int mAlertType;
    private final TextView mTitleTextView;
    private final TextView mContentTextView;
    private final EditText mEditText;
    private final ProgressBar mProgressBar;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    /**
     * Created once per dialog; as an inner class it reaches this dialog's progress bar.
     */
    private final ProgressHelper mProgressHelper;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Colours the spinning bar of a PROGRESS_TYPE dialog.
     */
    public class ProgressHelper {
        public void setBarColor(int color) {
            // Works for any type because the bar always exists, but the colour shows only when the
            // bar is visible.
            mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mAlertType = alertType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context);
        // These ids from R let other code find the views with findViewById, even though the layout
        // is built in code.
        mProgressBar.setId(R.id.sweet_progress);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        root.addView(mProgressBar);
        mProgressHelper = new ProgressHelper();

        mTitleTextView = new TextView(context);
        mTitleTextView.setId(R.id.sweet_title_text);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTextSize(18);
        mTitleTextView.setTextColor(Color.parseColor("#575757"));
        // Title and content start hidden so that an unset one takes no space; setTitleText and
        // setContentText make them visible.
        mTitleTextView.setVisibility(View.GONE);
        root.addView(mTitleTextView);

        mContentTextView = new TextView(context);
        mContentTextView.setId(R.id.sweet_content_text);
        mContentTextView.setGravity(Gravity.CENTER);
        mContentTextView.setTextColor(Color.parseColor("#797979"));
        mContentTextView.setPadding(0, padding / 2, 0, 0);
        mContentTextView.setVisibility(View.GONE);
        root.addView(mContentTextView);

        mEditText = new EditText(context);
        mEditText.setId(R.id.sweet_edit_text);
        mEditText.setSingleLine(true);
        mEditText.setVisibility(alertType == EDIT_TYPE ? View.VISIBLE : View.GONE);
        root.addView(mEditText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, padding, 0, 0);
        // Progress dialogs have no buttons, so they close only through code or, while cancelable,
        // a back press.
        buttons.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        root.addView(buttons);

        mCancelButton = new Button(context);
        mCancelButton.setId(R.id.sweet_cancel_button);
        // Hidden until setCancelText gives it a label, so a plain alert shows only confirm.
        mCancelButton.setVisibility(View.GONE);
        mCancelButton.setOnClickListener(this);
        buttons.addView(mCancelButton);

        mConfirmButton = new Button(context);
        mConfirmButton.setId(R.id.sweet_confirm_button);
        mConfirmButton.setText("确定");
        mConfirmButton.setOnClickListener(this);
        buttons.addView(mConfirmButton);

        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            if (mAlertType == EDIT_TYPE) {
                // The input is read before the listener runs, so the listener can use trimText;
                // for example "  abc " becomes "abc".
                trimText = mEditText.getText().toString().trim();
            }
            if (mConfirmClickListener != null) {
                // With a listener set, the dialog stays open until the listener closes it.
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v == mCancelButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleTextView.setText(text);
        // Any text, even an empty one, makes the title visible, and nothing here hides it again.
        mTitleTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentTextView.setText(text);
        mContentTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        mCancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public EditText getEditView() {
        return mEditText;
    }

    public void setEditText(String text) {
        mEditText.setText(text);
        // Puts the cursor after the new text; for "abc" the caret ends at index 3.
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * No animation resources are shipped, so this closes the dialog at once.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}

/*
 * Shared base of the app's activities: toast and screen-start helpers, plus routing of title-bar
 * taps. mTitleManager is built with the activity itself in the field initializer, before any
 * layout exists. onContentChanged runs after each setContentView and attaches listeners to the
 * title bar's left and right containers, which forward taps to the overridable onTitleClickLeft
 * and onTitleClickRight. openActivity always starts for a result with one shared request code, and
 * onDestroy removes the activity from ActivityUtil.activityList.
 */
package com.lorvavik.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.view.TitleManager;

/**
 * Base of the app's screens: a short toast, starting another screen, and the shared title bar.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Looks its views up lazily, so subclasses use it after setContentView.
     */
    protected TitleManager mTitleManager = new TitleManager(this);

    public void showToastShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code of the screens opened by openActivity. They are started for a result so that
     * the opener's onActivityResult runs when the user comes back (Activity_resume_detail reloads
     * there).
     */
    private static final int OPEN_REQUEST_CODE = 0x0fa0;

    /**
     * Starts cls; isFinish also closes this screen.
     */
    public void openActivity(Class<?> cls, boolean isFinish) {
        // With isFinish true, this screen closes right after the start, so the result-based return
        // described above cannot happen for it.
        startActivityForResult(new Intent(this, cls), OPEN_REQUEST_CODE);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Same as openActivity(cls, isFinish), with pk_rid handed over as the extra "pk_rid".
     */
    public void openActivity(Class<?> cls, String pk_rid, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        // The started screen has to read the extra under this exact key; a null pk_rid is still
        // put, as a null extra.
        intent.putExtra("pk_rid", pk_rid);
        startActivityForResult(intent, OPEN_REQUEST_CODE);
        if (isFinish) {
            finish();
        }
    }

    /**
     * After every setContentView, taps on the title bar's left and right slots go to
     * onTitleClickLeft/onTitleClickRight (TitleManager wires no listener for activities).
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // A layout may lack either container, and each null check skips that side, so screens
        // without a title bar still work.
        RelativeLayout left = mTitleManager.getTitleLeftContainer();
        if (left != null) {
            // setOnClickListener replaces any earlier listener, so repeated setContentView calls
            // do not stack handlers.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleClickLeft(v);
                }
            });
        }
        RelativeLayout right = mTitleManager.getTitleRightContainer();
        if (right != null) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleClickRight(v);
                }
            });
        }
    }

    /**
     * The left slot holds the back arrow: it closes the screen.
     */
    public void onTitleClickLeft(View view) {
        finish();
    }

    public void onTitleClickRight(View view) {
    }

    /**
     * Screens add themselves to ActivityUtil.activityList in onCreate; a closed one leaves it.
     */
    @Override
    protected void onDestroy() {
        ActivityUtil.activityList.remove(this);
        super.onDestroy();
    }
}

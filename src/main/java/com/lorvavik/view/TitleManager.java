/*
 * Drives a shared title bar with left, center and right slots, each a Button inside a
 * RelativeLayout container, looked up by fixed ids on every call with nothing cached. Each
 * constructor sets exactly one host, either an activity or a fragment, and every lookup asks the
 * activity when it is present and otherwise the fragment. Setters show the slot's container,
 * change the button's background or text, and return this so calls can be chained. Only when built
 * for a fragment do setters also register that fragment as the container's click listener.
 */
package com.lorvavik.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.base.BaseFragment;

public class TitleManager {
    /**
     * Null when built for a fragment; whether it is null alone decides which host the lookups use.
     */
    protected BaseActivity mBase;
    protected BaseFragment mBaseFragment;

    public TitleManager(BaseActivity base) {
        mBase = base;
    }

    public TitleManager(BaseFragment base) {
        mBaseFragment = base;
    }

    /**
     * Returns the left button, asking the activity when mBase is set and the fragment otherwise;
     * every getter below follows the same rule.
     */
    public Button getTitleLeft() {
        return mBase == null ? (Button) mBaseFragment
                .findViewById(R.id._title_left) : (Button) mBase
                .findViewById(R.id._title_left);
    }

    public RelativeLayout getAppTitleContainer() {
        return mBase == null ? (RelativeLayout) mBaseFragment
                .findViewById(R.id._titlecontainer_rl) : (RelativeLayout) mBase
                .findViewById(R.id._titlecontainer_rl);
    }

    public TitleManager setBackgroundResource(int resid) {
        RelativeLayout mContainer = getAppTitleContainer();
        mContainer.setBackgroundResource(resid);
        return this;
    }

    public RelativeLayout getTitleLeftContainer() {
        return mBase == null ? (RelativeLayout) mBaseFragment
                .findViewById(R.id._title_left_container)
                : (RelativeLayout) mBase
                .findViewById(R.id._title_left_container);
    }

    /**
     * Shows the left container and sets res as the button background. A fragment host becomes the
     * container's click listener, while an activity host gets no listener here.
     */
    public TitleManager setLeftIcon(int res) {
        RelativeLayout titleBtnCon = getTitleLeftContainer();
        Button titleBtn = getTitleLeft();
        if (mBaseFragment != null) {
            titleBtnCon.setOnClickListener(mBaseFragment);
        }
        titleBtnCon.setVisibility(View.VISIBLE);
        titleBtn.setBackgroundResource(res);
        return this;
    }

    /**
     * INVISIBLE rather than GONE keeps the slot's space in the layout.
     */
    public TitleManager hideLeft() {
        getTitleLeftContainer().setVisibility(View.INVISIBLE);
        return this;
    }

    public Button getTitle() {
        return mBase == null ? (Button) mBaseFragment
                .findViewById(R.id._title) : (Button) mBase
                .findViewById(R.id._title);
    }

    public RelativeLayout getTitleContainer() {
        return mBase == null ? (RelativeLayout) mBaseFragment
                .findViewById(R.id._title_container)
                : (RelativeLayout) mBase
                .findViewById(R.id._title_container);
    }

    /**
     * Same show-and-bind steps as setLeftIcon, but on the center slot and writing text instead of
     * a background.
     */
    public TitleManager setTitle(CharSequence text) {
        RelativeLayout titleBtnContainer = getTitleContainer();
        Button titleBtn = getTitle();
        if (mBaseFragment != null) {
            titleBtnContainer.setOnClickListener(mBaseFragment);
        }
        titleBtnContainer.setVisibility(View.VISIBLE);
        titleBtn.setText(text);
        return this;
    }

    public TitleManager setTitleIcon(int res) {
        RelativeLayout titleBtnContainer = getTitleContainer();
        Button titleBtn = getTitle();
        if (mBaseFragment != null) {
            titleBtnContainer.setOnClickListener(mBaseFragment);
        }
        titleBtnContainer.setVisibility(View.VISIBLE);
        titleBtn.setBackgroundResource(res);
        return this;
    }

    public TitleManager hideTitle() {
        getTitleContainer().setVisibility(View.INVISIBLE);
        return this;
    }

    public Button getTitleRight() {
        return mBase == null ? (Button) mBaseFragment
                .findViewById(R.id._title_right) : (Button) mBase
                .findViewById(R.id._title_right);
    }

    public RelativeLayout getTitleRightContainer() {
        return mBase == null ? (RelativeLayout) mBaseFragment
                .findViewById(R.id._title_right_container)
                : (RelativeLayout) mBase
                .findViewById(R.id._title_right_container);
    }

    public TitleManager setRightIcon(int res) {
        RelativeLayout titleBtnContainer = getTitleRightContainer();
        Button titleBtn = getTitleRight();
        if (mBaseFragment != null) {
            titleBtnContainer.setOnClickListener(mBaseFragment);
        }
        titleBtnContainer.setVisibility(View.VISIBLE);
        titleBtn.setBackgroundResource(res);
        return this;
    }

    /**
     * Unlike the icon setters, this switches the button's params to wrap content in both
     * directions so its size follows the text.
     */
    public TitleManager setRightText(CharSequence text) {
        RelativeLayout titleBtnContainer = getTitleRightContainer();
        Button titleBtn = getTitleRight();
        if (mBaseFragment != null) {
            titleBtnContainer.setOnClickListener(mBaseFragment);
        }
        titleBtnContainer.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = titleBtn.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleBtn.setText(text);
        return this;
    }

    /**
     * Mirror of setRightText for the left slot.
     */
    public TitleManager setLeftText(CharSequence text) {
        RelativeLayout titleBtnContainer = getTitleLeftContainer();
        Button titleBtn = getTitleLeft();
        if (mBaseFragment != null) {
            titleBtnContainer.setOnClickListener(mBaseFragment);
        }
        titleBtnContainer.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = titleBtn.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleBtn.setText(text);
        return this;
    }

    // 隐藏
    public TitleManager hideRight() {
        // Hides only the right container; the button keeps its icon or text, and a later
        // setRightIcon or setRightText shows the slot again with new content.
        getTitleRightContainer().setVisibility(View.INVISIBLE);
        return this;
    }
}

/*
 * Base for dialogs with a title, left and right buttons and a sub container, all taken from the
 * layout a subclass returns in getLayoutRes. The context-only constructor inflates that layout,
 * looks up the views by fixed ids and routes both button clicks through onClick to optional
 * listeners. Setters return the dialog so calls can be chained, and each checks its view for null
 * first.
 */
package com.lorvavik.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener
{

    protected LayoutInflater mInflater;
    protected TextView mTitleTv;
    protected Button mLeftBtn;
    protected Button mRightBtn;
    protected LinearLayout mSubContainer;
    private LeftClickLinstener mLeftLinstener;
    private RightClickLinstener mRightLinstener;

    /**
     * These fields are read only by the first constructor; later changes go through setCancelabled
     * and setCancelOutside.
     */
    protected boolean isCancelable=true;
    protected boolean isCanceledOnOutside=true;

    public BaseDialog(Context context) {
        super(context, R.style.basedialog);
        mInflater = LayoutInflater.from(context);
        // getLayoutRes runs during the superclass constructor, before subclass fields are
        // assigned, so it must not depend on them. The layout has to contain all four ids below,
        // or the listener calls throw a NullPointerException.
        setContentView(getLayoutRes());
        mTitleTv = (TextView) findViewById(R.id._basedialog_title);
        mLeftBtn = (Button) findViewById(R.id._basedialog_leftbutton);
        mRightBtn = (Button) findViewById(R.id._basedialog_rightbutton);
        mSubContainer = (LinearLayout) findViewById(R.id._basedialog_subcontainer);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        //默认可以通过返回键关闭dialog
        setCancelable(isCancelable);
        //默认设置点击窗口外消失
        setCanceledOnTouchOutside(isCanceledOnOutside);
    }

    /**
     * 设置Dialog是否可以通过返回键关闭
     * @param isCancel 传入true表示可以通过返回键关闭，传入false表示不可通过返回键关闭
     */
    public BaseDialog setCancelabled(boolean isCancel){
        setCancelable(isCancel);
        return this;
    }

    /**
     * 设置Dialog窗口是否可以通过点击外部关闭
     */
    public BaseDialog setCancelOutside(boolean isCacel){
        setCanceledOnTouchOutside(isCacel);
        return  this;
    }

    /**
     * No content view is set here, so the view fields stay null and the title, text and sub
     * content setters do nothing.
     */
    public BaseDialog(Context context, int theme) {
        super(context, R.style.basedialog);
    }

    /**
     * Same as above: no layout is set, so the view setters do nothing; cancelable comes from the
     * argument.
     */
    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 设置对话框标题
     *
     * @param text 标题内容
     */
    public BaseDialog setDialogTitle(CharSequence text) {
        if (mTitleTv != null ) {
            mTitleTv.setText(text);
        }
        return this;
    }
    /**
     * 设置左边按钮上的文字
     */
    public BaseDialog setLeftText(CharSequence text) {
        if (mLeftBtn != null) {
            mLeftBtn.setText(text);
        }
        return this;
    }

    /**
     * 监听左边新定按键点击事件
     */
    public BaseDialog setLeftClick(LeftClickLinstener listener) {
       this.mLeftLinstener = listener;
        return this;
    }

    /**
     * 设置右边按钮上的文字
     */
    public BaseDialog setRightText(CharSequence text) {
        if (mRightBtn != null) {
            mRightBtn.setText(text);
        }
        return this;
    }

    /**
     * 监听右边新定按键点击事件
     */
    public BaseDialog setRightClick(RightClickLinstener listener) {
        mRightLinstener = listener;
        return this;
    }

    /**
     * 向子容器中添加居中的view
     */
    public BaseDialog setSubContent(View view) {
        // Replaces whatever the container held with the view centred in a new RelativeLayout: -1
        // and -2 mean match parent width and wrap content height, and the wrapper fills the
        // container with weight 1. The view must not already have a parent, or addView throws.
        if (mSubContainer != null) {
            int childCount = mSubContainer.getChildCount();
            if (childCount > 0) {
                mSubContainer.removeAllViews();
            }
            mSubContainer.setVisibility(View.VISIBLE);
            RelativeLayout parentRl = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(-1, -2);
            rLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentRl.addView(view, rLp);
            mSubContainer.addView(parentRl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        }
        return this;
    }

    /**
     * Only hides the container; its children stay, and a later setSubContent clears them before
     * adding.
     */
    public BaseDialog hideSubContent(View view){
        if(mSubContainer!=null){
            mSubContainer.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons are ignored, and a click with no listener set does
        // nothing.
        switch (v.getId()) {
            case R.id._basedialog_leftbutton:
                onClickLeft(v);
                break;
            case R.id._basedialog_rightbutton:
                onClickRight(v);
                break;
            default:
                break;
        }
    }
    /**
     * 返回布局资源
     */
    protected abstract int getLayoutRes();


    private void onClickLeft(View v) {
        if (mLeftLinstener != null) {
            mLeftLinstener.onClickLeft(v);
        }
    }

    private void onClickRight(View v) {
        if (mRightLinstener != null) {
            mRightLinstener.onClickRight(v);
        }
    }

    public interface LeftClickLinstener {
        public void onClickLeft(View view);
    }

    //右边按钮点击监听接口
    public interface RightClickLinstener {
        public void onClickRight(View view);
    }
}

/*
 * Touch handling drives both features: moves at the top resize the header wrapper, and the release
 * decides whether to start a refresh and whether to load more. mPullRefreshing and mPullLoading
 * mark work in progress. The owner must call stopRefresh and stopLoadMore when its listener work
 * ends, or the header stays open and further loads are refused.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.R;

/**
 * ListView with pull-down-to-refresh (a header revealed by dragging at the top) and load-more (a
 * footer that is tapped, or the list pulled up at its end). Header and footer are added in the
 * constructor and are not selectable, so item positions start at 1.
 */
public class XListView extends ListView {

    /** Drag distance is divided by this, so the header follows the finger at a slower pace. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Receives onRefresh and onLoadMore; without it the states still change, but nothing loads.
     */
    private IXListViewListener mListViewListener;

    /** Header wrapper; its height is the visible part of the header. */
    private LinearLayout mHeaderView;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /** Full height of the header content; pulling past it and releasing refreshes. */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private TextView mFooterHintView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /** Upward drag at the list end needed to load more on release. */
    private int mPullLoadDelta;

    /**
     * -1 marks no gesture in progress; the first event after a release seeds both Y values.
     */
    private float mLastY = -1;
    /**
     * Raw Y where the gesture began; the load-more check measures the release position against it.
     */
    private float mDownY;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives 120 pixels of header content and a 100-pixel pull for load more.
        mHeaderViewHeight = (int) (60 * density);
        mPullLoadDelta = (int) (50 * density);

        // Header: the content keeps its full height at the bottom of a wrapper that starts at 0.
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.BOTTOM);
        // Because the content is bottom-aligned in the wrapper, a partly open header reveals it
        // from its lower edge up, while the wrapper height alone sets how much list space it
        // takes.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderHintView = new TextView(context);
        mHeaderHintView.setText("下拉刷新");
        mHeaderHintView.setTextColor(Color.parseColor("#666666"));
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setTextColor(Color.parseColor("#999999"));
        mHeaderTimeView.setTextSize(12);
        headerContent.addView(mHeaderHintView);
        headerContent.addView(mHeaderTimeView);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        addHeaderView(mHeaderView, null, false);

        // Footer: hidden until setPullLoadEnable(true); the hint itself is the tap target.
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterHintView = new TextView(context);
        mFooterHintView.setId(R.id.xlistview_footer_hint_textview);
        mFooterHintView.setGravity(Gravity.CENTER);
        mFooterHintView.setTextColor(Color.parseColor("#666666"));
        int pad = (int) (14 * density);
        mFooterHintView.setPadding(0, pad, 0, pad);
        // The footer wrapper stays in the list at zero height; only the hint is shown or hidden.
        mFooterHintView.setVisibility(View.GONE);
        mFooterHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.addView(mFooterHintView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(mFooterView, null, false);
    }

    /**
     * Turns pull-down-to-refresh on or off.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Shows the footer with its "load more" hint and lets it load, or hides it.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears a load in progress, so a later stopLoadMore leaves the footer text alone.
        mPullLoading = false;
        if (enable) {
            mFooterHintView.setText("查看更多");
            mFooterHintView.setVisibility(View.VISIBLE);
        } else {
            mFooterHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the footer shown with its current text (see setFooterText) while turning loading on or
     * off; with false the footer stays as a plain "no more" line.
     */
    public void setPullLoadEnableLoadmore(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the footer text, e.g. the "no more records" line.
     */
    public void setFooterText(String text) {
        mFooterHintView.setText(text);
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running, so it can be called after any reload.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHintView.setText("下拉刷新");
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load: the footer goes back to its "load more" hint, unless loading was turned off
     * meanwhile (then the text set by setFooterText stays).
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            if (mEnablePullLoad) {
                mFooterHintView.setText("查看更多");
            }
        }
    }

    /**
     * Text of the header's last-refresh line.
     */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText("上次更新时间：" + time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void startLoadMore() {
        // Blocks a second load while one runs; footer taps and pull-ups both pass through here.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHintView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // Adds the drag to the current wrapper height, never going below 0, so a negative delta
        // closes an open header.
        int height = Math.max(0, (int) delta + mHeaderView.getLayoutParams().height);
        setHeaderHeight(height);
        if (!mPullRefreshing) {
            // The hint switches to release-to-refresh once the wrapper is taller than the full
            // content height.
            mHeaderHintView.setText(height > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list scrolled to the header while it is being pulled.
        setSelection(0);
    }

    /**
     * Open at full content height while refreshing, closed otherwise.
     */
    private void resetHeaderHeight() {
        setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose ACTION_DOWN did not reach this method still gets a starting point from
        // its first event.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
            mDownY = mLastY;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header moves only with the list at its top, and only while it is already
                // open or the finger moves down; moving up with it closed scrolls the list
                // normally.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getLayoutParams().height > 0 || deltaY > 0)) {
                    // Divided by 1.8, a 90-pixel drag opens the header 50 pixels, so at density 2
                    // the 120-pixel threshold needs just over 216 pixels of pull.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            // Every action other than DOWN and MOVE, including UP and CANCEL, ends the gesture
            // here.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header was pulled past its full content
                    // height and none is already running; the listener is called right on release.
                    if (!mPullRefreshing && mHeaderView.getLayoutParams().height > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderHintView.setText("正在刷新...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Opens to the content height if a refresh is running, otherwise closes,
                    // whether or not one just started.
                    resetHeaderHeight();
                }
                // getCount includes header and footer, so this needs the footer position visible,
                // plus an upward drag of more than mPullLoadDelta since ACTION_DOWN (100 raw
                // pixels at density 2).
                if (getLastVisiblePosition() == getCount() - 1
                        && mDownY - ev.getRawY() > mPullLoadDelta) {
                    startLoadMore();
                }
                break;
        }
        // The event always reaches ListView as well, so normal scrolling and clicks keep working
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Implemented by the screen that owns the list.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

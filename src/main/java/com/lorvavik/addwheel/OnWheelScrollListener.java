package com.lorvavik.addwheel;

/**
 * wheel滚动接口
 */

public interface OnWheelScrollListener
{
    /**
     * 滚动开始
     */
    void  onScrollingStarted (WheelView wheel);

    /**
     * 滚动结束
     */
    void  onScrollingFinished (WheelView wheel);

}

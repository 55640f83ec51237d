package com.lorvavik.addwheel;

/**
 * wheelview点击事件监听
 */

public interface OnWheelClickedListener
{
    /**
     * 点击监听
     */
    void  onItemClicked (WheelView wheel,int itemIndex);
}

package com.lorvavik.addwheel;

/**
 * Text data source for a wheel. getMaximumLength is the length of the longest item string.
 */
public interface WheelAdapter
{
    /**
     * 获取指定item的值
     * @param index item位置
     * @return  item的值
     */
    String  getItem (int  index);

    /**
     * 获取 items 的数量
     */
    int getItemsCount ();

    /**
     * 获取items中字符串的最大长度
     */
    int getMaximumLength ();
}

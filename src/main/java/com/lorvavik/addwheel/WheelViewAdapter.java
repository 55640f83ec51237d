package com.lorvavik.addwheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based data source for a wheel. convertView lets item views be reused, and registered
 * observers hear about data changes.
 */
public interface WheelViewAdapter
{

    /**
     * 获取 item的视图
     * @param index item序号
     * @param convertView    废弃的item视图
     * @param parent wheel视图
     * @return 显示item的视图
     */
    View getItem(int index,View convertView,ViewGroup parent);

    /**
     * 获取 adapter中 items的数量
     * @return items的数量
     */
    int     getItemsCount ();

    /**
     * 获取空闲item视图
     * @param convertView   从adpater获取空闲item
     * @param parent wheel视图
     */
    View getEmptyItem (View convertView,ViewGroup parent);

    /**
     * 注册 DataSetObserver
     */
    void  registerDataSetObserver (DataSetObserver observer);

    /**
     *取消注册DataSetObserver
     */
    void  unregisterDataSetObserver (DataSetObserver observer);
}

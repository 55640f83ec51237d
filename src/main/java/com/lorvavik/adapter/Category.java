/*
 * Groups OffWorkPojo items under a header name for a sectioned list. The header is exposed as
 * position 0 and the items are shifted by one.
 */
package com.lorvavik.adapter;

import com.lorvavik.Bean.OffWorkPojo;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private String mCategoryName;//分类名称
    private List<OffWorkPojo> mCategoryItem = new ArrayList<OffWorkPojo>();//数组集合

    public Category(String mCategroyName){
        this.mCategoryName = mCategroyName;
    }

    public String getmCategoryName(){
        return mCategoryName;
    }

    public void addItem(OffWorkPojo pItemName){
        mCategoryItem.add(pItemName);
    }
    public Object getItem(int pPosition){
        // With 3 items, getItemCount is 4: position 0 returns the name String, and positions 1-3
        // return items 0-2, so callers must check the returned type.
        return pPosition==0?mCategoryName:mCategoryItem.get(pPosition-1);//position为0，返回分类名称
    }

    public int getItemCount(){
        return mCategoryItem.size()+1;//子项个数加上名称一项
    }

}

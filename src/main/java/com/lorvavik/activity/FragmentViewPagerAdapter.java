/*
 * Pages a ViewPager through a list of fragments supplied by the caller, position i showing the
 * list's i-th fragment.
 */
package com.lorvavik.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments, one page per fragment.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself is stored, so getCount and getItem read whatever it holds at the
     * time they are called.
     */
    private List<Fragment> fragmentList;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}

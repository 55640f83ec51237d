/*
 * The landscape grid uses one column per item, so all five platforms sit in a single row with
 * cells at least 56 dp tall.
 */
package com.lorvavik.onekeyshare.themes.classic.land;

import com.lorvavik.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Landscape grid: all platforms in one wide row of low cells.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> items) {
        super(page, items, items.size(), 56);
    }
}

/*
 * The portrait grid has three columns, so five platforms fill a row of three and a row of two,
 * each cell at least 72 dp tall.
 */
package com.lorvavik.onekeyshare.themes.classic.port;

import com.lorvavik.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Portrait grid: three platforms a row, taller cells.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> items) {
        super(page, items, 3, 72);
    }
}

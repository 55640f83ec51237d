/*
 * Landscape platform page. It forces landscape before the base page builds itself, then supplies
 * the landscape adapter through the newAdapter factory the base class uses.
 */
package com.lorvavik.onekeyshare.themes.classic.land;

import com.lorvavik.onekeyshare.OnekeyShareThemeImpl;
import com.lorvavik.onekeyshare.themes.classic.PlatformPage;
import com.lorvavik.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // The orientation request comes before super.onCreate, so layout is built in landscape.
        requestLandscapeOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> items) {
        return new PlatformPageAdapterLand(this, items);
    }

}

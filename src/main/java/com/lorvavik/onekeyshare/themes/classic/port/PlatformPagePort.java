/*
 * Portrait platform page. It forces portrait before the base page builds itself, then supplies the
 * portrait adapter through the newAdapter factory the base class uses.
 */
package com.lorvavik.onekeyshare.themes.classic.port;

import com.lorvavik.onekeyshare.OnekeyShareThemeImpl;
import com.lorvavik.onekeyshare.themes.classic.PlatformPage;
import com.lorvavik.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // The orientation request comes before super.onCreate, so layout is built in portrait.
        requestPortraitOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> items) {
        return new PlatformPageAdapterPort(this, items);
    }

}

// Stand-in for the ShareSDK social sharing SDK (not served by any registry): a named share target
// whose share() only logs the parameters; nothing is sent over the network.
package cn.sharesdk.framework;

import android.util.Log;

/**
 * One share target, known by its name.
 */
public class Platform {

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Logs what would be shared.
     */
    public void share(ShareParams params) {
        // No listener is ever told the outcome here, whereas ShareSDK shares in the background and
        // reports completion, error or cancel to the platform's PlatformActionListener.
        Log.i("ShareSDK", "share to " + name + ": " + params);
    }

    /**
     * What to share: the title, its link, the text, an image URL and a page URL. Unset values are
     * null.
     */
    public static class ShareParams {

        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "title=" + title + ", titleUrl=" + titleUrl + ", text=" + text
                    + ", imageUrl=" + imageUrl + ", url=" + url;
        }
    }
}

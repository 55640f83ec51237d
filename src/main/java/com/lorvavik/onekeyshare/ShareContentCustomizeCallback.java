/*
 * Callback that receives each platform together with its prepared share parameters, so they can be
 * changed just before sharing.
 */
package com.lorvavik.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 如果需要在通过OneKeyShare分享的基础上对具体平台的做一些个性化定制，
 * 可以通过实现此接口的onShare方法来完成。其中platform参数为平台的实例，
 * 可以通过它获取当前分享面板中相应的平台。paramsToShare参数中封装的信息即为OneKeyShare
 * 在显示分享面板后填充的数据
 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

/*
 * Creates a new IUserTips object on every call, picked by flag or by the default methods.
 */
package com.lorvavik.base;

public class UserTipsFactory extends BaseObject
{
    static public final int FLAG_PROGRESS = 0;
    static public final int FLAG_PHOTO = 1;

    public static IUserTips getIUserTipsWithFlag( int flag ) {
        IUserTips iUserTips = null;

        // Only FLAG_PHOTO gives a photo tips object; every other flag, FLAG_PROGRESS included,
        // falls to the default, so 7 gives UserTipsWithProgress.
        switch (flag) {
            //默认进度条
            default:
                iUserTips = new UserTipsWithProgress();
                break;
            case FLAG_PHOTO:
                iUserTips = new UserTipsWithPhoto();
                break;
        }

        return iUserTips;
    }
    public static IUserTips getIUserTipsDefault() {
        return getIUserTipsWithFlag(FLAG_PROGRESS);
    }
    public static IUserTips getIUserTipsDefaultV2() {

        return new UserTipsWithProgressV2();
    }

    public static IUserTips getIUserTipsDefaultV3() {

        return new UserTipsWithProgressV3();
    }

}

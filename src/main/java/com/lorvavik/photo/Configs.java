/*
 * Constants for system picture handling: distinct request codes for camera, gallery and crop, plus
 * a saved file name and directory.
 */
package com.lorvavik.photo;

public class Configs {

    // system pic operation
    public class SystemPicture{
        public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
        public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
        public static final int PHOTO_REQUEST_CUT = 3;// 结果
        public static final String SAVE_PIC_NAME = "head.jpg";
        public static final String SAVE_DIRECTORY = "/zym";
    }

}

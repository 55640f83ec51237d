/*
 * Handles the user's avatar. A cropped bitmap from an image-crop result is shown, written as a
 * JPEG to external storage and uploaded. Separately, the stored avatar address is fetched and
 * displayed through Universal Image Loader. Both network calls use xUtils with the user id and
 * session read from SharedPreferencesUtils, and the session is also sent as a token header. Server
 * replies are JSON with status.code, where "0" is success and "110" is handled as an expired
 * token.
 */
package com.lorvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @DESC: 头像图片设置抽取
 */
public class PhotoUtil {
    /**
     * Set by setHeadImage and read later by its asynchronous callback; a later call replaces them
     * for any request still pending.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions options;

    /**
     * 上传头像图片
     *
     * @param view
     * @param imgPath
     * @param context
     */
    public static void upImg(ImageView view, String imgPath, final Context context) {
        File imgFile = new File(imgPath);

        String pk_user = SharedPreferencesUtils.getString(context, "pk_user", "");
        String pk_session = SharedPreferencesUtils.getString(context, "pk_session", "");
        // The upload address carries the stored user id and session key as path segments.
        final String out_photourl = "https://app.example/mobile/user/upload/" + pk_user + "/" + pk_session;
        final RequestParams requestImgParams = new RequestParams(out_photourl);
        requestImgParams.setMultipart(true);
        // Sent as the multipart form field "image" with a fixed file name, whatever the real file
        // is called.
        requestImgParams.addBodyParameter("image", imgFile, "image/*", "ok.png");
        requestImgParams.addHeader("anem", "ok.png");
        requestImgParams.addHeader("token", SharedPreferencesUtils.getString(context, "pk_session", ""));
        x.http().post(requestImgParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject stateObj = object.getJSONObject("status");
                    String code = stateObj.optString("code");
                    String message = stateObj.optString("message");
                    // On success a broadcast with action header_image_update_action is sent, which
                    // any receiver registered for that action gets.
                    if (code.equals("0")) {
                        Toast.makeText(context,"头像更改成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("header_image_update_action");
                        context.sendBroadcast(intent);
                    } else if (code.equals("110")) {
                        // Code 110 opens getTokenDialog, which shows itself and leads to the login
                        // screen.
                        MyDialog.getTokenDialog(context);
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing status object ends up here and is only printed,
                    // so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Every transport failure gives the same generic toast; the throwable is not
                // shown.
                Toast.makeText(context,"网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 保存裁剪之后的图片数据(根据Intent)
     *
     * @param picdata
     */
    public static void setImageToView(Intent picdata, ImageView view, Activity activity) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The crop result carries the bitmap inline under the "data" extra, so no file is read
            // here.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            //设置图片
            view.setImageDrawable(drawable);
            // The preview is already updated at this point. The upload goes ahead only if the JPEG
            // write succeeded, because saveCroppedImage returns an empty string on failure.
            String imgPaht = saveCroppedImage(photo);
            if (imgPaht != null && !imgPaht.equals("")) {
                upImg(view, imgPaht, activity);
            }
        }
    }

    /**
     * 保存裁剪之后的图片数据(根据bitmap)
     *
     * @param m
     * @return
     */
    public static String saveCroppedImage(Bitmap m) {
        // /sdcard is the external storage root on a device; the host (Robolectric) has none.
        File f = new File(Environment.getExternalStorageDirectory(), "myFolder");
        // mkdir creates only this one directory level and its result is ignored. If it fails,
        // createNewFile below throws and the method returns an empty path.
        if (!f.exists()) {
            f.mkdir();
        }
        // Example: "temp.jpg" splits into "temp" and ".jpg", giving
        // "<external storage>/myFolder/temp_cropped.jpg". The path is fixed, so each save overwrites the last
        // one.
        File imageDirectory = new File("/sdcard/temp.jpg".trim());
        String fileName = imageDirectory.getName();
        String mName = fileName.substring(0, fileName.lastIndexOf("."));
        String sName = fileName.substring(fileName.lastIndexOf("."));
        String mImagePath = f.getPath() + "/" + mName + "_cropped" + sName;

        File myCaptureFile = new File(mImagePath);
        try {
            myCaptureFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            // Always written as JPEG at quality 50, whatever the source bitmap was.
            m.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string, not null, tells callers the write failed.
            mImagePath = "";
        }

        return mImagePath;
    }

    /**
     * 获取用户头像
     */
    public static void setHeadImage(final ImageView headImg, Activity activity) {
        final Activity mHeadActivity = activity;
        imageLoader = ImageLoaderUtil.getLoader(activity);
        options = ImageLoaderUtil.getOptions();
        String pk_user = SharedPreferencesUtils.getString(activity, "pk_user", "");
        // Without a stored user id no request is made, and the ImageView stays as it was.
        if (!pk_user.equals("")) {
            String out_getImgUrl = "https://app.example/mobile/user/viewImage/" + pk_user;
            final RequestParams requestImageParams = new RequestParams(out_getImgUrl);
            requestImageParams.addHeader("token", SharedPreferencesUtils.getString(activity, "pk_session", ""));
            x.http().get(requestImageParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        JSONObject jsonObject = object.getJSONObject("status");
                        String code = jsonObject.optString("code");
                        Boolean flag = true;
                        // Any other code, including 110, is ignored here, unlike upImg.
                        if (code.equals("0")) {
                            String imgs = object.optString("data");
                            if (imgs == null) {
                                flag = false;
                            }
                            // flag ends true only when data is a non-empty string; an empty value
                            // leaves the view unchanged.
                            if (!imgs.toString().equals("")) {
                                flag = flag & true;
                            } else {
                                flag = flag & false;
                            }
                            if (flag) {
                                // A fixed processing-style query is appended to the returned
                                // address before the loader fetches it with the shared options.
                                imageLoader.displayImage(imgs + "?x-oss-process=style/avatar", headImg, options);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    Toast.makeText(mHeadActivity, "网络异常!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

}

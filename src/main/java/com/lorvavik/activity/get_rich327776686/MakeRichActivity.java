/*
 * Splash-style screen that fetches a remote config on a background thread, caches two values from
 * it, and after two seconds opens either WebActivity or MainActivity. The worker thread parses the
 * response and posts what=0 on success, or what=-1 on an empty body or a JSON error. mHandler runs
 * on the main thread and picks the target from ShowWeb; on -1 it first reloads ShowWeb and Url
 * from preferences. The worker fills the fields before it sends the message that makes the handler
 * read them.
 */
package com.lorvavik.activity.get_rich327776686;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.lorvavik.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeRichActivity extends Activity {
    /**
     * The worker thread writes this on success; on failure the handler loads it from preferences.
     * Only the exact string "1" selects the web screen.
     */
    String ShowWeb = "";
    String Url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏title标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWebUrl();
    }

    private void getWebUrl(){
        new Thread() {
            public void run() {
                String url = HttpHelper.getInstance().get();
                // An empty body takes the same fallback path as a parse failure, so both cases end
                // in the cached-value branch.
                if (url.length() == 0) {
                    Message message = new Message();
                    message.what = -1;
                    mHandler.sendMessage(message);
                } else {
                    try {
                        // The response must be an object whose AppConfig member is itself a JSON
                        // string holding ShowWeb and Url. If either key is missing, a
                        // JSONException is thrown and the result is what=-1.
                        JSONObject responseObj = new JSONObject(url);
                        String AppConfig = responseObj.getString("AppConfig");
                        JSONObject jsonObject = new JSONObject(AppConfig);
                        ShowWeb = jsonObject.getString("ShowWeb");
                        Url = jsonObject.getString("Url");
                        // The values are cached so that a later launch whose fetch fails can reuse
                        // the last ones received.
                        SharedPreferencesUtil.saveString(getApplicationContext(),Constants.ShowWeb, ShowWeb);
                        SharedPreferencesUtil.saveString(getApplicationContext(),Constants.Url, Url);
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = -1;
                        mHandler.sendMessage(message);
                    }

                }
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(ShowWeb.equals("1")){
                        gotoWeb();
                    }else{
                        gotoMain();
                    }

                    break;
                case -1:
                    // This is the fallback path. If nothing was ever saved, ShowWeb becomes the
                    // empty default and the main screen is chosen.
                    ShowWeb = SharedPreferencesUtil.getString(MakeRichActivity.this,Constants.ShowWeb, "");
                    Url = SharedPreferencesUtil.getString(MakeRichActivity.this,Constants.Url, "");
                    if(ShowWeb.equals("1")){
                        gotoWeb();
                    }else{
                        gotoMain();
                    }

                    break;
            }
        }
    };

    private void gotoWeb(){
        // Each call creates its own Timer, which fires the task once after 2000 ms. startActivity
        // and finish are then called from that timer's thread, not the UI thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            public void run() {

                Intent intent = new Intent(MakeRichActivity.this, WebActivity.class);

                startActivity(intent);

                MakeRichActivity.this.finish();

            }

        };
        timer.schedule(task, 2000);

    }
    private void gotoMain(){
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            public void run() {

                Intent intent = new Intent(MakeRichActivity.this, MainActivity.class);

                startActivity(intent);

                MakeRichActivity.this.finish();

            }

        };
        timer.schedule(task, 2000);

    }
}

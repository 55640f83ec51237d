package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.FileUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.WeakReference;

/**
 * 视频播放页面
 */
public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout ll_back_videoview; // 返回
    private JCVideoPlayerStandard player; // 视频播放控件
    private TextView no_videoview_content; // 暂无视频
    private String url; // url地址
    private String desc; // 视频描述
    private String title; // 视频标题
    private TextView title_videoview_tv; // 文件标题
    private String fileName; // 服务器端文件名
    private String srcName; // 本地文件名字
    /**
     * Local path checked for a downloaded copy, built from FileUtil.getFileName1(fileName) rather
     * than from srcName.
     */
    private String filePath; // 文件路径
    private WeakReference<VideoViewActivity> weak;
    private Intent mIntent;
    private TextView tv_title_video; // 视频标题
    private TextView tv_video_desc; // 视频描述
    private String abfilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<VideoViewActivity>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_videoview);
        initView();
        initData();
        initListener();


    }

    /**
     * 初始化页面
     */
    private void initView() {
        title_videoview_tv = (TextView) findViewById(R.id.title_videoview_tv);
        ll_back_videoview = (LinearLayout) findViewById(R.id.ll_back_videoview);
        no_videoview_content = (TextView) findViewById(R.id.no_videoview_content);
        tv_title_video = (TextView) findViewById(R.id.tv_title_video);
        tv_video_desc = (TextView) findViewById(R.id.tv_video_desc);
        player = (JCVideoPlayerStandard) findViewById(R.id.videoview);
    }

    /**
     * 加载数据
     */
    private void initData() {

        // Extras missing from the Intent stay null and are shown as empty text.
        mIntent = getIntent();
        if (mIntent != null) {
            // 服务器端
            fileName = mIntent.getStringExtra("fileName");
            // 本地端
            srcName = mIntent.getStringExtra("srcName");
            title = mIntent.getStringExtra("title");
            desc = mIntent.getStringExtra("desc");
        }
        title_videoview_tv.setText(srcName);
        tv_title_video.setText(title);
        tv_video_desc.setText(desc);

        //视频播放控件
        filePath = AppPath.getAppBasePath() + FileUtil.getFileName1(fileName);
        // 下载后视频地址
        if(!FileUtil.isDownload(filePath)){
            // No local copy, so the remote URL built from the server-side fileName is streamed.
            url = "http://media-bucket.example/" + fileName;
            player.setUp(url, 1, "");
        }else {
            abfilePath = "file://"+filePath;
            player.setUp(abfilePath, 1, "");
        }

    }


    /**
     * 初始化监听
     */
    private void initListener() {
        ll_back_videoview.setOnClickListener(weak.get());
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player instance whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        ActivityUtil.activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back_videoview:
                // The on-screen back button shares the system back path, so the player is given
                // the first chance to handle it.
                onBackPressed();
                break;
        }
    }
}

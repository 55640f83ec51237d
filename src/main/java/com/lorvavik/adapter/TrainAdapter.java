/*
 * Binds a list of TrainPojo entries to rows that show a title, a description, a type icon and a
 * downloaded marker. Each row is inflated once and reused through a holder kept in the view's tag.
 * The marker depends on whether FileUtil.isDownload accepts a path built from the app base path,
 * ouId and the entry's source name.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.TrainPojo;
import com.lorvavik.R;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.FileUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class TrainAdapter extends BaseAdapter {
    private List<TrainPojo> lists;
    private Context context;
    private String ouId;
    private String status;
    private String date;
    TrainHolder holder = null;
    private String TAG = "TrainAdapter";

    public TrainAdapter(Context context, String ouId, List<TrainPojo> lists) {
        this.context = context;
        this.ouId = ouId;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            holder = new TrainHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.train_detail_item, null);
            holder.train_item_img = (RoundAngleImageView) convertView.findViewById(R.id.train_item_img);
            holder.train_title_tv = (TextView) convertView.findViewById(R.id.train_title_tv);
            holder.train_desc_tv = (TextView) convertView.findViewById(R.id.train_desc_tv);
            holder.iv_train_downloaded = (ImageView) convertView.findViewById(R.id.iv_train_downloaded);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both branches, so a freshly inflated row and a
        // recycled one follow the same path below.
        holder = (TrainHolder) convertView.getTag();
        final TrainPojo bean = lists.get(position);
        holder.train_title_tv.setText(bean.getTitle());
        holder.train_desc_tv.setText(bean.getDesc());
        // The type must be non-null. A value other than DOC, VIDEO, PDF or PPT sets no icon, so a
        // recycled row keeps the image it showed before.
        if (bean.getType().equals("DOC")) {
            holder.train_item_img.setImageResource(R.mipmap.doc);
        } else if (bean.getType().equals("VIDEO")) {
            holder.train_item_img.setImageResource(R.mipmap.video);
        } else if (bean.getType().equals("PDF")) {
            holder.train_item_img.setImageResource(R.mipmap.pdf);
        } else if (bean.getType().equals("PPT")) {
            holder.train_item_img.setImageResource(R.mipmap.ppt);
        }
        // For ouId "12" and source name "a.pdf" this is the base path followed by "12/a.pdf". The
        // marker's visibility is set in both branches below because a reused row may still show it
        // from an earlier entry.
        String trainPath = AppPath.getAppBasePath() + ouId + "/" + bean.getSrcName();
        //判断该文件是否已下载，改变图标
        if(FileUtil.isDownload(trainPath)){
            holder.iv_train_downloaded.setVisibility(View.VISIBLE);
        }else {
            holder.iv_train_downloaded.setVisibility(View.GONE);
        }
        return convertView;
    }

    class TrainHolder {
        ImageView train_item_img;
        TextView train_title_tv, train_desc_tv;
        ImageView iv_train_downloaded;
    }

}

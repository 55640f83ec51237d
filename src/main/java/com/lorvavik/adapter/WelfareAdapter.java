/*
 * Binds WelfarePojo entries to rows with an image, name, coin text, optional rules and a left
 * count. Entries of type IMAGE load a remote image through the shared ImageLoader and show the
 * count area; any other type shows a local image and hides that area. The loader and display
 * options are prepared once in the constructor, and rows are reused through a holder kept in the
 * view's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class WelfareAdapter extends BaseAdapter {


    private final DisplayImageOptions options;
    private List<WelfarePojo> lists;
    private Context context;
    private WelfareHolder holder = null;
    private final ImageLoader imageLoader;

    /**
     * The loader is initialised here with the app image configuration, so every later displayImage
     * call finds it ready.
     */
    public WelfareAdapter(Context context, List<WelfarePojo> lists) {
        this.context = context;
        this.lists = lists;
        options = ImageLoaderUtil.getRecOptions();
         imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));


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
            holder = new WelfareHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.welfare_item, null);
            holder.welfare_img = (RoundAngleImageView) convertView.findViewById(R.id.welfare_img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.welfare_name_tv);
            holder.coin_tv = (TextView) convertView.findViewById(R.id.welfare_coin_tv);
            holder.rules_tv = (TextView) convertView.findViewById(R.id.welfare_rules_tv);
            holder.count_tv = (TextView) convertView.findViewById(R.id.welfare_count_tv);
            holder.rl_content_wf_item = (RelativeLayout) convertView.findViewById(R.id.rl_content_wf_item);
            holder.welfare_code_tv = (TextView) convertView.findViewById(R.id.welfare_code_tv);
            holder.ll_left_count = (LinearLayout) convertView.findViewById(R.id.ll_left_count);
            convertView.setTag(holder);
        }
        holder = (WelfareHolder) convertView.getTag();

        WelfarePojo bean = lists.get(position);
        final String type = bean.getType();


        // The type must be non-null. A recycled row can come from either branch, so each branch
        // sets the count area's visibility and the image itself.
        if (type.equals("IMAGE")) {
            holder.ll_left_count.setVisibility(View.VISIBLE);
            holder.welfare_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Passing false means the wrapper does not check the view's actual size when the
            // loader sizes the image.
            ImageAware imageAware = new ImageViewAware(holder.welfare_img, false);

            // The entry's image name sits between a fixed host prefix and a fixed style query;
            // getWelfareContent() must be non-null here and again for the count below.
            String url = "http://images.example/"+bean.getWelfareContent().getImage() + "?x-oss-process=style/benefit";
            imageLoader.displayImage(url, imageAware, options);


        } else {
            holder.ll_left_count.setVisibility(View.GONE);
            // Cancels any remote load still pending for this recycled view, so it cannot later
            // replace the local image.
            imageLoader.cancelDisplayTask(holder.welfare_img);
            holder.welfare_img.setImageResource(R.mipmap.welfarecode1);
        }
        holder.count_tv.setText(bean.getWelfareContent().getCount());
        holder.name_tv.setText(bean.getName());
        holder.coin_tv.setText(bean.getCoin());
        // Rules must be non-null; text that is blank after trimming hides the rules view, so "  "
        // shows nothing.
        if (bean.getRules().trim().isEmpty()) {
            holder.rules_tv.setVisibility(View.GONE);
        } else {
            holder.rules_tv.setVisibility(View.VISIBLE);
            holder.rules_tv.setText(bean.getRules());
        }


        return convertView;
    }


    class WelfareHolder {
        RoundAngleImageView welfare_img;
        TextView name_tv, coin_tv, rules_tv,count_tv;
        RelativeLayout rl_content_wf_item;
        TextView welfare_code_tv;
        LinearLayout ll_left_count;
    }
}

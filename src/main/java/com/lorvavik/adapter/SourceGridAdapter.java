/*
 * Feeds a grid of images to an Android list view: each element of lists is either a Drawable set
 * directly or a String URL loaded through Universal Image Loader into the row's ImageView. The
 * last element and the one at selectPosition are the Drawables, and addMore decides whether that
 * last element counts as a row. Rows are inflated once and reused through a holder stored in the
 * view's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class SourceGridAdapter extends BaseAdapter {
    // 填充数据
    private List<Object> lists;
    // 上下文
    private Context context;
    // 是否添加更多图标
    private Boolean addMore;
    // 已选择的位置
    private int selectPosition;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;

    public SourceGridAdapter(List<Object> lists, Context context, int selectPosition, Boolean addMore) {
        this.lists = lists;
        this.context = context;
        this.selectPosition = selectPosition;
        this.addMore = addMore;
        imageLoader = ImageLoader.getInstance();
        configuration = ImageLoaderUtil.getImageConfig(context);
    }

    /**
     * 获得某一位置的数据
     */
    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    /**
     * 获得唯一标识
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With addMore false the count drops the final element, so a list of 4 gives 3 rows at
     * positions 0 to 2 and the last element is not requested; addMore must be non-null, since the
     * comparison unboxes it.
     */
    @Override
    public int getCount() {
        // 不显示添加更多图标时，需要减一
        return addMore == false ? lists.size() - 1 : lists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SourceHolder holder = null;
        if (convertView == null) {
            holder = new SourceHolder();
            // 获得Item的布局
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.source_grid_item, null);

            holder.source_image = (ImageView) convertView
                    .findViewById(R.id.source_image);

            convertView.setTag(holder);

        } else {
            holder = (SourceHolder) convertView.getTag();
        }
        // The loader must be initialised before displayImage is called; the same configuration is
        // passed on each call.
        imageLoader.init(configuration);
        ImageAware imageAware = new ImageViewAware(holder.source_image);

        if (!addMore && position == lists.size() - 1) {
            convertView = null;
        } else if (position == lists.size() - 1 || position == selectPosition) {
            Drawable drawable = (Drawable) lists.get(position);
            holder.source_image.setImageDrawable(drawable);
        } else {
            String imageUrl = (String) lists.get(position);
            imageLoader.displayImage(imageUrl, imageAware,ImageLoaderUtil.getOptions());
        }

        return convertView;
    }

    class SourceHolder {
        // 显示图片
        ImageView source_image;
    }
}

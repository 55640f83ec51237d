/*
 * Binds job application rows from two parallel lists. The RecordPojo at a position supplies the
 * submission time and the handling status. The RequirePojo at the same position supplies the
 * client name and logo, the position name and the salary. getCount follows the record list, so the
 * requirement list must hold at least as many entries. Views are recycled through a holder kept in
 * the view tag, and logos are loaded by the Universal Image Loader singleton with a configuration
 * and display options from ImageLoaderUtil. Status codes become labels through a fixed set of
 * branches or, failing those, the global dictionary.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.config.Global;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class PositionAdapter extends BaseAdapter {
    private Context context;
    private List<RecordPojo> lists;
    /**
     * Holder of the row currently being bound. It is reassigned on every getView call, so it is
     * only meaningful inside that call.
     */
    private PositionHolder holder;

     /**
      * Read by the same index as lists, so the two lists must stay aligned entry for entry.
      */
     private List<RequirePojo> reqList;
     private ImageLoader imageLoader;
     private ImageLoaderConfiguration configuration;

    public PositionAdapter(List<RequirePojo> reqList , List<RecordPojo> lists, Context context) {
        this.lists = lists;
        this.context = context;
        this.reqList = reqList;
        // The loader is a shared singleton; the configuration built here is applied in getView
        // before images are displayed.
        imageLoader=ImageLoader.getInstance();
        configuration= ImageLoaderUtil.getImageConfig(context);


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
            holder =new PositionHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.position_lv_item, null);
            holder.position_image= (RoundAngleImageView) convertView.findViewById(R.id.position_image);
            holder.total_line=(LinearLayout)convertView.findViewById(R.id.total_line);

            holder.position_name_tv=(TextView)convertView.findViewById(R.id.position_name_tv);
            holder.position_status_tv=(TextView)convertView.findViewById(R.id.position_status_tv);
            holder.position_add_tv=(TextView)convertView.findViewById(R.id.position_add_tv);
            holder.position_salary_tv=(TextView)convertView.findViewById(R.id.position_salary_tv);
            holder.position_time_tv=(TextView)convertView.findViewById(R.id.position_time_tv);
            convertView.setTag(holder);
        }else{
            holder = (PositionHolder)convertView.getTag();
        }
        RecordPojo recordPojo=lists.get(position);
        RequirePojo pojo = reqList.get(position);

        // Falls back to an empty string so a recycled row with no client does not keep the
        // previous client's name.
        holder.position_add_tv.setText(pojo.getClient() != null ? pojo.getClient().getName() : "");

        // Applies the configuration built in the constructor before the display call below.
        imageLoader.init(configuration);
        ImageAware imageAware = new ImageViewAware(holder.position_image);
        // With a client, the logo URL is the image host, then the logo name, then a style query.
        // Without a client, the default photo drawable replaces any logo left in the recycled
        // view.
        if(pojo.getClient()!=null){
            String imagePath = "http://images.example/" + pojo.getClient().getLogo()+
                    "?x-oss-process=style/logo";
            if(imagePath!=null&&!TextUtils.isEmpty(imagePath)){
                imageLoader.displayImage(imagePath,imageAware,ImageLoaderUtil.getOptions());
            }else
                holder.position_image.setImageResource(R.drawable.mine_photo_nor);
        }else
            holder.position_image.setImageResource(R.drawable.mine_photo_nor);

        // Units perHour, perDay and perMonth append a yuan per hour, per day or per month suffix
        // to the amount; for example, salary 20 with perDay shows 20元/天. Any other unit leaves the
        // text unchanged. Recruit, demand and unit must be non-null here.
        if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")){
            holder.position_salary_tv.setText(pojo.getRecruit().getDemand().getSalary() + "元/小时");
        }else if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")){
            holder.position_salary_tv.setText(pojo.getRecruit().getDemand().getSalary() + "元/天");
        }else if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")){
            holder.position_salary_tv.setText(pojo.getRecruit().getDemand().getSalary() + "元/月");
        }

        // The position name comes from the same requirement entry as the salary.
        holder.position_name_tv.setText(pojo.getRecruit().getDemand().getPositionName());

        // Keeps the first ten characters of createdAt and swaps hyphens for slashes, turning a
        // yyyy-MM-dd prefix into yyyy/MM/dd. A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String time = recordPojo.getCreatedAt().substring(0, 10).replace("-", "/");

        holder.position_time_tv.setText(time);

        // Eight codes (R5, R9, R10, R11, R7, R12, R13, R14) get fixed labels, and any other status
        // is looked up in the map from Global.getDic(). The literal is on the left of equals, so a
        // null status falls through the comparisons without throwing.
        if("R5".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("提交资料");
        }
        else if("R9".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("等待审核");
        }else if("R10".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("等待到岗");
        }else if("R11".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("资料有误");
        }else if("R7".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("入职成功");
        }else if("R12".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("已离职");
        }else if("R13".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("面试不合格");
        }else if("R14".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("重复入职");
        }else
            holder.position_status_tv.setText(Global.getDic().get(recordPojo.getHandling().getStatus()));

        return convertView;
    }

    class PositionHolder {
        RoundAngleImageView position_image;//头像
        LinearLayout total_line;//整体布局
        TextView position_name_tv;//岗位名
        TextView position_status_tv;//岗位状态
        TextView position_add_tv;//客户名称
        TextView position_salary_tv;//岗位工资
        TextView position_time_tv;//岗位投递时间

    }
}

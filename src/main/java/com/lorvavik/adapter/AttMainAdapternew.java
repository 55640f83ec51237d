/*
 * Drives a list of attendance shift rows, each offering sign-in and sign-out buttons, times,
 * result badges and appeal links, all worked out from a server-seeded clock and the device's
 * location or Wi-Fi. The constructor seeds the clock from the server time and starts a one-second
 * ticker thread and an AMap location client. Each getView asks the merge helpers how the row joins
 * its neighbours, then asks the show* helpers what to display. Shifts count as merged when one's
 * end string equals the next one's start. Last, dealRange writes the in-range or out-of-range look
 * into the row just bound.
 */
package com.lorvavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.lorvavik.Bean.AttendancePojo;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.StringUtil;
import com.lorvavik.utils.WifiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Clicks on the sign buttons, appeal links and location-check labels all go to one
 * AttClickListener, which receives the clicked view itself.
 */
public class AttMainAdapternew extends BaseAdapter implements View.OnClickListener{
	private List<NormalAttBean> lists;
	private List<AttendancePojo> attLists;
	/**
	 * Holds the holder of the row bound most recently by getView. dealRange writes through it, so
	 * dealRange only works on the current row when it is called inside getView after this has been
	 * set.
	 */
	private AttMainHolder holder=null;
	private Context context;
	/**
	 * Codes returned by getMergeClassCode. MERGE_LAST means the row starts where the previous row
	 * ends, MERGE_NEXT means it ends where the next row starts, and MERGE_ALL means both.
	 */
	private final int MERGE_NOTHING=1;
	private final int MERGE_LAST=2;
	private final int MERGE_NEXT=3;
	private final int MERGE_ALL=4;
	/**
	 * Compared with the sign-in and sign-out result strings on NormalAttBean. Only the normal,
	 * late and early strings are tested.
	 */
	private final String STATE_ABSENCE="Absence";
	private final String STATE_NORMAL="Normal";
	private final String STATE_LATE="Late";
	private final String STATE_EARLY="Early";
	/**
	 * Display codes returned by the show* helpers. showSignIn and showSignOut return only HIDE or
	 * the literal 1, where 1 means show.
	 */
	private final int HIDE=0;
	private final int ABSENCE=1;
	private final int NORMAL=2;
	private final int LATE=3;
	private final int EARLY=4;
	private AttClickListener attClickListener;
	String serverTime;
	/**
	 * Current time in epoch milliseconds. It starts from the server time and the handler adds 1000
	 * on each tick, so it never reads the device clock.
	 */
	private long time ;
	/**
	 * Slices of the formatted clock that the date comparisons and labels use. They are recomputed
	 * on every tick.
	 */
	private String currentYearDay;
	private String currentYearMin;
	private String currentHourSecond;
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * adapter. All clock fields are therefore written on that thread.
	 */
	private Handler mHandler; 
	private final static int msgKey1 = 1;
	/**
	 * dPointShop is refilled for each GPS attendance point. dPointNow is overwritten by every
	 * successful location fix.
	 */
	DPoint dPointShop=null;
	DPoint dPointNow=null;
	/**
	 * The shop point after conversion from Baidu coordinates. If a conversion throws, it keeps
	 * whatever value it had before.
	 */
	private DPoint gdDPointShop;
	/**
	 * Set by dealRange to true once the current row's check finds a matching point, and to false
	 * on each miss.
	 */
	private boolean isCanSign=false;
	private String signTitle;
	private String mMac;
	/**
	 * Configured once with a Baidu source type, so dealRange only needs to call coord and convert
	 * for each shop point.
	 */
	private CoordinateConverter converter;

	public AttMainAdapternew(Context context,List<NormalAttBean> lists, List<AttendancePojo> attendanceLists,
			AttClickListener attClickListener, String serverTime) {
		super();
		//每秒推进当前时间
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {  
				case msgKey1: 
					time=time+ 1*1000;
					Date date = new Date(time);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE");  //转换格式
					String currentTime=format.format(date);
					// With the pattern yyyy-MM-dd HH:mm:ss EEE, characters 0 to 10 are the date, 0
					// to 19 are the date and time, and 10 to 19 are a space followed by HH:mm:ss.
					currentYearDay=currentTime.substring(0, 10);
					currentYearMin=currentTime.substring(0, 19);
					currentHourSecond=currentTime.substring(10,19);
					break;  
				}  
			}  
		};
		this.lists=lists;
		this.attLists=attendanceLists;
		this.context=context;
		this.attClickListener = attClickListener;
		dPointShop = new DPoint();
		dPointNow=new DPoint();
		converter = new CoordinateConverter(context);
		// The shop coordinates in AttendancePojo are treated as Baidu coordinates and converted
		// before their distance to the AMap fix is measured.
		converter.from(CoordinateConverter.CoordType.BAIDU);
		//启动定位
		mLocationClient = new AMapLocationClient(context.getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		// Requests a fix about every 1000 ms in high-accuracy mode. Each fix lands in dPointNow
		// through mLocationListener.
		option.setInterval(1000);
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		if(null != mLocationClient){
			mLocationClient.setLocationOption(option);
			// Stopping before starting makes the new option take effect from a fresh start.
			mLocationClient.stopLocation();
			mLocationClient.startLocation();
		}
		this.serverTime=serverTime;
		// The clock starts at the server's time rather than the device's. The same three slices
		// are derived here as in the handler, so they are valid before the first tick.
		this.time=DateUtil.turnServerTimeToMillis(serverTime);
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE");  //转换格式
		String currentTime=format.format(date);
		currentYearDay=currentTime.substring(0, 10);
		currentYearMin=currentTime.substring(0, 19);
		currentHourSecond=currentTime.substring(10,19);
		// Runs for the adapter's lifetime. It keeps ticking until it is interrupted or the hosting
		// Activity finishes.
		TimeThread thread = new TimeThread();    //开启计时线程
		thread.start();
	}
	public class TimeThread extends Thread {  
		@Override  
		public void run() {  
			super.run();  
			// An interrupt ends the loop, and so does the screen finishing or being destroyed, so
			// the thread no longer keeps the adapter reachable after that.
			do {  
				try {  
					Thread.sleep(1000);  
					Message msg = new Message();  
					msg.what = msgKey1;  
					// Only the message id is sent. The clock arithmetic happens in handleMessage
					// on the handler's thread, not on this one.
					mHandler.sendMessage(msg);  
				} catch (InterruptedException e) {  
					e.printStackTrace();  
					break;
				}  
			} while (!isScreenGone());  
		}  
	}  
	/**
	 * Tells TimeThread when to stop. With a non-Activity context this always returns false, so
	 * only an interrupt ends the loop.
	 */
	private boolean isScreenGone() {
		if (!(context instanceof Activity)) {
			return false;
		}
		Activity activity = (Activity) context;
		// isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
		// isFinishing alone.
		return activity.isFinishing()
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The shared holder field is reset here and then set to this row's holder, so dealRange at
		// the end of the method writes into this row.
		holder=null;
		if(convertView==null){
			holder=new AttMainHolder();

			// Passing null as the parent inflates the row without layout params from the list. The
			// holder is then stored as the view's tag so recycled views skip the findViewById
			// calls.
			convertView= LayoutInflater.from(context).inflate(R.layout.att_main_item, null);

			holder.tv_onclass_time= (TextView) convertView.findViewById(R.id.tv_onclass_time);
			holder.tv_outclass_time= (TextView) convertView.findViewById(R.id.tv_outclass_time);
			holder.tv_signin_time= (TextView) convertView.findViewById(R.id.tv_signin_time);
			holder.tv_signin_time_title= (TextView) convertView.findViewById(R.id.tv_signin_time_title);
			holder.tv_signout_time= (TextView) convertView.findViewById(R.id.tv_signout_time);
			holder.tv_signout_time_title= (TextView) convertView.findViewById(R.id.tv_signout_time_title);
			holder.tv_signin_state= (TextView) convertView.findViewById(R.id.tv_signin_state);
			holder.tv_signout_state= (TextView) convertView.findViewById(R.id.tv_signout_state);
			holder.tv_signin_loc= (TextView) convertView.findViewById(R.id.tv_signin_loc);
			holder.tv_signout_loc= (TextView) convertView.findViewById(R.id.tv_signout_loc);
			holder.tv_signin_comp= (TextView) convertView.findViewById(R.id.tv_signin_comp);
			holder.tv_signout_comp= (TextView) convertView.findViewById(R.id.tv_signout_comp);
			holder.tv_signin_time_current= (TextView) convertView.findViewById(R.id.tv_signin_time_current);
			holder.tv_signout_time_current= (TextView) convertView.findViewById(R.id.tv_signout_time_current);
			holder.tv_mergeclass_on= (TextView) convertView.findViewById(R.id.tv_mergeclass_on);
			holder.tv_mergeclass_off= (TextView) convertView.findViewById(R.id.tv_mergeclass_off);
			holder.tv_check_att_locationin= (TextView) convertView.findViewById(R.id.tv_check_att_locationin);
			holder.tv_check_att_locationout= (TextView) convertView.findViewById(R.id.tv_check_att_locationout);
			holder.tv_att_locationin= (TextView) convertView.findViewById(R.id.tv_att_locationin);
			holder.tv_att_locationout= (TextView) convertView.findViewById(R.id.tv_att_locationout);
			
			holder.iv_greenrightin= (ImageView) convertView.findViewById(R.id.iv_greenrightin);
			holder.iv_greenrightout= (ImageView) convertView.findViewById(R.id.iv_greenrightout);
			holder.ll_signin_time= (LinearLayout) convertView.findViewById(R.id.ll_signin_time);
			holder.ll_signout_time= (LinearLayout) convertView.findViewById(R.id.ll_signout_time);
			holder.ll_check_att_locationin= (LinearLayout) convertView.findViewById(R.id.ll_check_att_locationin);
			holder.ll_check_att_locationout= (LinearLayout) convertView.findViewById(R.id.ll_check_att_locationout);

			holder.fl_sign_in= (FrameLayout) convertView.findViewById(R.id.fl_sign_in);
			holder.fl_sign_out= (FrameLayout) convertView.findViewById(R.id.fl_sign_out);

			convertView.setTag(holder);
		}
		holder= (AttMainHolder) convertView.getTag();

		final NormalAttBean bean=lists.get(position);
		// Assumes shift strings shaped like yyyy-MM-dd HH:mm, so characters 11 to 16 give HH:mm.
		// For example, a value ending in 09:30:00 shows 09:30.
		holder.tv_onclass_time.setText(bean.getShiftStart().substring(11, 16));
		holder.tv_outclass_time.setText(bean.getShiftEnd().substring(11, 16));
		// compareWorkDay compares today with the shift's date part. A result of 1 tags the start
		// as yesterday, and below a result of -1 tags the end as tomorrow.
		if(DateUtil.compareWorkDay(currentYearDay,bean.getShiftStart().substring(0, 10))==1) {
			holder.tv_onclass_time.setText(bean.getShiftStart().substring(11, 16)+"(昨日)");
		}else{
			holder.tv_onclass_time.setText(bean.getShiftStart().substring(11, 16));
		}
		if(DateUtil.compareWorkDay(currentYearDay,bean.getShiftEnd().substring(0, 10))==-1) {
			holder.tv_outclass_time.setText(bean.getShiftEnd().substring(11, 16)+"(明日)");
		}else{
			holder.tv_outclass_time.setText(bean.getShiftEnd().substring(11, 16));
		}
		// currentHourSecond begins with a space, for example " 14:05:09", because it is cut from
		// position 10.
		holder.tv_signin_time_current.setText(currentHourSecond);
		holder.tv_signout_time_current.setText(currentHourSecond);
		
		// The absence appeal status sets both appeal links. Status 0 is pending, 1 is approved and
		// 2 is returned; each of these greys out and disables the link, and any other value
		// restores the blue, clickable link.
		if("0".equals(bean.getAbsenceStatus())){
			holder.tv_signin_comp.setText("打卡申诉 申诉中 >");
			holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signout_comp.setText("打卡申诉 申诉中 >");
			holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signin_comp.setEnabled(false);
			holder.tv_signout_comp.setEnabled(false);
		}else if("1".equals(bean.getAbsenceStatus())){
			holder.tv_signin_comp.setText("打卡申诉 已通过 >");
			holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signout_comp.setText("打卡申诉 已通过 >");
			holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signin_comp.setEnabled(false);
			holder.tv_signout_comp.setEnabled(false);
		}else if("2".equals(bean.getAbsenceStatus())){
			holder.tv_signin_comp.setText("打卡申诉 已退回 >");
			holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signout_comp.setText("打卡申诉 已退回 >");
			holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signin_comp.setEnabled(false);
			holder.tv_signout_comp.setEnabled(false);
		}else{
			holder.tv_signin_comp.setText("打卡申诉 >");
			holder.tv_signin_comp.setTextColor(Color.parseColor("#1B94CC"));
			holder.tv_signout_comp.setText("打卡申诉 >");
			holder.tv_signout_comp.setTextColor(Color.parseColor("#1B94CC"));
			holder.tv_signin_comp.setEnabled(true);
			holder.tv_signout_comp.setEnabled(true);
		}
		
		// The late status runs after the absence status so it wins for the sign-in link, and
		// likewise the early status wins for the sign-out link. Reordering these blocks would
		// change which text shows.
		if("0".equals(bean.getLateStatus())){
			holder.tv_signin_comp.setText("打卡申诉 申诉中 >");
			holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signin_comp.setEnabled(false);
		}else if("1".equals(bean.getLateStatus())){
			holder.tv_signin_comp.setText("打卡申诉 已通过 >");
			holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signin_comp.setEnabled(false);
		}else if("2".equals(bean.getLateStatus())){
			holder.tv_signin_comp.setText("打卡申诉 已退回 >");
			holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signin_comp.setEnabled(false);
		}
		if("0".equals(bean.getEarlyStatus())){
			holder.tv_signout_comp.setText("打卡申诉 申诉中 >");
			holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signout_comp.setEnabled(false);
		}else if("1".equals(bean.getEarlyStatus())){
			holder.tv_signout_comp.setText("打卡申诉 已通过 >");
			holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signout_comp.setEnabled(false);
		}else if("2".equals(bean.getEarlyStatus())){
			holder.tv_signout_comp.setText("打卡申诉 已退回 >");
			holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tv_signout_comp.setEnabled(false);
		}
		// Recycled rows must have these views reset on every bind, which is why each branch sets
		// visibility explicitly.
		if(showSignInTime(position)){
			holder.ll_signin_time.setVisibility(View.VISIBLE);
			holder.tv_signin_loc.setVisibility(View.VISIBLE);
			holder.tv_signin_time.setVisibility(View.VISIBLE);
			// The sign-in time uses the same date-slice rule as the shift times. Only a result of
			// 1 adds the yesterday suffix.
			if(DateUtil.compareWorkDay(currentYearDay,bean.getSignInTime().substring(0, 10))==1) {
				holder.tv_signin_time.setText(bean.getSignInTime().substring(11, 16)+"(昨日)");
			}else{
				holder.tv_signin_time.setText(bean.getSignInTime().substring(11, 16));
			}
			holder.tv_signin_loc.setText(bean.getAddress());
		}else{
			holder.ll_signin_time.setVisibility(View.GONE);
			holder.tv_signin_loc.setVisibility(View.GONE);
		}
		if(showSignOutTime(position)){
			holder.ll_signout_time.setVisibility(View.VISIBLE);
			holder.tv_signout_loc.setVisibility(View.VISIBLE);
			holder.tv_signout_loc.setVisibility(View.VISIBLE);
			if(DateUtil.compareWorkDay(currentYearDay,bean.getSignOutTime().substring(0, 10))==1) {
				holder.tv_signout_time.setText(bean.getSignOutTime().substring(11, 16)+"(昨日)");
			}else{
				holder.tv_signout_time.setText(bean.getSignOutTime().substring(11, 16));
			}
			holder.tv_signout_loc.setText(bean.getAddress());
		}else{
			holder.ll_signout_time.setVisibility(View.GONE);
			holder.tv_signout_loc.setVisibility(View.GONE);
		}

		// showSignInState returns only HIDE, ABSENCE, NORMAL or LATE, so EARLY never reaches this
		// switch. The appeal link is shown only for ABSENCE and LATE.
		switch (showSignInState(position)) {
		case HIDE:
			holder.tv_signin_state.setVisibility(View.GONE);
			holder.tv_signin_comp.setVisibility(View.GONE);
			break;
		case ABSENCE:
			holder.tv_signin_state.setVisibility(View.VISIBLE);
			holder.tv_signin_comp.setVisibility(View.VISIBLE);
			holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_absen);
			holder.tv_signin_state.setTextColor(Color.parseColor("#EE4D55"));
			holder.tv_signin_state.setText("缺卡");
			break;
		case NORMAL:
			holder.tv_signin_state.setVisibility(View.VISIBLE);
			holder.tv_signin_comp.setVisibility(View.GONE);
			holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_normal);
			holder.tv_signin_state.setTextColor(Color.parseColor("#48BA5A"));
			holder.tv_signin_state.setText("正常");
			break;
		case LATE:
			holder.tv_signin_state.setVisibility(View.VISIBLE);
			holder.tv_signin_comp.setVisibility(View.VISIBLE);
			holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_late);
			holder.tv_signin_state.setTextColor(Color.parseColor("#1B94CC"));
			holder.tv_signin_state.setText("迟到");
			break;
		default:
			break;
		}
		// showSignOutState returns only HIDE, ABSENCE, NORMAL or EARLY. The appeal link is shown
		// for ABSENCE and EARLY.
		switch (showSignOutState(position)) {
		case HIDE:
			holder.tv_signout_state.setVisibility(View.GONE);
			holder.tv_signout_comp.setVisibility(View.GONE);
			break;
		case ABSENCE:
			holder.tv_signout_state.setVisibility(View.VISIBLE);
			holder.tv_signout_comp.setVisibility(View.VISIBLE);
			holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_absen);
			holder.tv_signout_state.setTextColor(Color.parseColor("#EE4D55"));
			holder.tv_signout_state.setText("缺卡");
			break;
		case NORMAL:
			holder.tv_signout_state.setVisibility(View.VISIBLE);
			holder.tv_signout_comp.setVisibility(View.GONE);
			holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_normal);
			holder.tv_signout_state.setTextColor(Color.parseColor("#48BA5A"));
			holder.tv_signout_state.setText("正常");
			break;
		case EARLY:
			holder.tv_signout_state.setVisibility(View.VISIBLE);
			holder.tv_signout_comp.setVisibility(View.VISIBLE);
			holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_early);
			holder.tv_signout_state.setTextColor(Color.parseColor("#EDA834"));
			holder.tv_signout_state.setText("早退");
			break;
		default:
			break;
		}
		// The "on" merge label marks a row joined to the previous row, and the "off" label marks a
		// row joined to the next one.
		switch (getMergeClassCode(position)) {
		case MERGE_NOTHING:
			holder.tv_mergeclass_on.setVisibility(View.GONE);
			holder.tv_mergeclass_off.setVisibility(View.GONE);
			break;
		case MERGE_LAST:
			holder.tv_mergeclass_on.setVisibility(View.VISIBLE);
			holder.tv_mergeclass_off.setVisibility(View.GONE);
			break;
		case MERGE_NEXT:
			holder.tv_mergeclass_on.setVisibility(View.GONE);
			holder.tv_mergeclass_off.setVisibility(View.VISIBLE);
			break;
		case MERGE_ALL:
			holder.tv_mergeclass_on.setVisibility(View.VISIBLE);
			holder.tv_mergeclass_off.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The location-check row is shown and hidden together with its button, so it appears only
		// when signing is offered.
		if(showSignIn(position)==HIDE){
			holder.fl_sign_in.setVisibility(View.GONE);
			holder.ll_check_att_locationin.setVisibility(View.GONE);
		}else{
			holder.fl_sign_in.setVisibility(View.VISIBLE);
			holder.ll_check_att_locationin.setVisibility(View.VISIBLE);
		}
		if(showSignOut(position)==HIDE){
			holder.fl_sign_out.setVisibility(View.GONE);
			holder.ll_check_att_locationout.setVisibility(View.GONE);
		}else{
			holder.fl_sign_out.setVisibility(View.VISIBLE);
			holder.ll_check_att_locationout.setVisibility(View.VISIBLE);
		}
		// Must run after holder is set for this row. It decides whether this row's buttons look
		// active, based on the last location fix or the current Wi-Fi.
		dealRange(attLists);

		holder.fl_sign_in.setOnClickListener(this);
		holder.fl_sign_out.setOnClickListener(this);
		holder.tv_signin_comp.setOnClickListener(this);
		holder.tv_signout_comp.setOnClickListener(this);
		holder.tv_check_att_locationin.setOnClickListener(this);
		holder.tv_check_att_locationout.setOnClickListener(this);
		// The position is stored as an Integer tag so the listener can map a click on a sign
		// button or appeal link back to a row. The location-check labels get no tag.
		holder.fl_sign_in.setTag(Integer.valueOf(position));
		holder.fl_sign_out.setTag(Integer.valueOf(position));
		holder.tv_signin_comp.setTag(Integer.valueOf(position));
		holder.tv_signout_comp.setTag(Integer.valueOf(position));

		return convertView;
	}
	@Override
	public void onClick(View v) {
		attClickListener.attClick(v);
	}
	public static interface AttClickListener{
		public void attClick(View v);
	}
	/**
	 * Caches the views of one inflated row and is stored as that view's tag.
	 */
	class AttMainHolder {
		TextView tv_onclass_time;
		TextView tv_outclass_time;
		TextView tv_signin_time;
		TextView tv_signin_time_title;
		TextView tv_signout_time;
		private TextView tv_signout_time_title;
		private TextView tv_signin_state;
		private TextView tv_signout_state;
		private TextView tv_signin_loc;
		private TextView tv_signout_loc;
		private TextView tv_signin_comp;
		private TextView tv_signout_comp;
		private TextView tv_signin_time_current;
		private TextView tv_signout_time_current;
		private TextView tv_mergeclass_on;
		private TextView tv_mergeclass_off;
		private ImageView iv_greenrightin;
		private ImageView iv_greenrightout;
		private  FrameLayout fl_sign_in;
		private  FrameLayout fl_sign_out;
		private LinearLayout ll_signin_time;
		private LinearLayout ll_signout_time;
		private LinearLayout ll_check_att_locationin;
		private LinearLayout ll_check_att_locationout;
		private TextView tv_check_att_locationin;
		private TextView tv_check_att_locationout;
		private TextView tv_att_locationin;
		private TextView tv_att_locationout;

	}
	/**
	 *	获取当前班次合并状态代码
	 *	MERGE_NOTHING 无合并班次
	 *	MERGE_LAST 上班合并班次
	 *	MERGE_NEXT 下班合并班次
	 *	MERGE_ALL 全部合并班次
	 * */
	public int getMergeClassCode(int position){
		// Works only on adjacent rows and compares shift strings exactly. For rows 09:00–12:00,
		// 12:00–18:00 and 18:00–21:00, the middle row is MERGE_ALL, the first is MERGE_NEXT and
		// the last is MERGE_LAST.
		int result=MERGE_NOTHING;
		if(1==lists.size()){
			result=MERGE_NOTHING;
		}else if(2==lists.size()){
			if(position==0){
				NormalAttBean bean=lists.get(position);
				NormalAttBean nextBean=lists.get(position+1);
				if(bean.getShiftEnd().equals(nextBean.getShiftStart())){
					result=MERGE_NEXT;
				}
			}else{
				NormalAttBean bean=lists.get(position);
				NormalAttBean lastBean=lists.get(position-1);
				if(bean.getShiftStart().equals(lastBean.getShiftEnd())){
					result=MERGE_LAST;
				}
			}
		}else if(position==0){
			NormalAttBean bean=lists.get(position);
			NormalAttBean nextBean=lists.get(position+1);
			if(bean.getShiftEnd().equals(nextBean.getShiftStart())){
				result=MERGE_NEXT;
			}
		}else if(lists.size()-1==position){
			NormalAttBean bean=lists.get(position);
			NormalAttBean lastBean=lists.get(position-1);
			if(bean.getShiftStart().equals(lastBean.getShiftEnd())){
				result=MERGE_LAST;
			}
		}else{
			NormalAttBean bean=lists.get(position);
			NormalAttBean lastBean=lists.get(position-1);
			NormalAttBean nextBean=lists.get(position+1);
			// A middle row needs both neighbours. An empty list never reaches here because
			// getCount would be 0.
			if(bean.getShiftStart().equals(lastBean.getShiftEnd()) && bean.getShiftEnd().equals(nextBean.getShiftStart())){
				result=MERGE_ALL;
			}else if(bean.getShiftStart().equals(lastBean.getShiftEnd()) && !bean.getShiftEnd().equals(nextBean.getShiftStart())){
				result=MERGE_LAST;
			}else if(!bean.getShiftStart().equals(lastBean.getShiftEnd()) && bean.getShiftEnd().equals(nextBean.getShiftStart())){
				result=MERGE_NEXT;
			}
		}
		return result;
	}
	/**
	 * 是否显示实际上班时间（START）
	 * */
	public boolean showSignInTime(int position){
		boolean result=true;
		// Rows joined to the previous row hide their actual sign-in time, because the sign-in
		// belongs to the head of the chain. getSignInTime must not be null, since isEmpty is
		// called on it.
		if(MERGE_ALL==getMergeClassCode(position) || MERGE_LAST==getMergeClassCode(position)){
			result=false;
		}else{
			if(lists.get(position).getSignInTime().isEmpty()){
				result=false;
			}
		}

		return result;
	}
	/**
	 * 是否显示实际下班时间（END）
	 */
	public boolean showSignOutTime(int position){
		boolean result=true;
		// Rows joined to the next row hide their actual sign-out time, because the sign-out
		// belongs to the last shift in the chain.
		if(MERGE_ALL==getMergeClassCode(position) || MERGE_NEXT==getMergeClassCode(position)){
			result=false;
		}else{
			if(lists.get(position).getSignOutTime().isEmpty()){
				result=false;
			}
		}
		return result;
	}
	/**
	 * 是否显示上班打卡状态
	 */
	public int showSignInState(int position){
		int result=HIDE;
		// Rows joined backward never show a sign-in badge. A chain head (MERGE_NEXT) takes the
		// longer path below, which can wait until the whole chain has ended.
		if(MERGE_ALL==getMergeClassCode(position) || MERGE_LAST==getMergeClassCode(position)){
			result=HIDE;
		}else if(MERGE_NEXT==getMergeClassCode(position)){
			if(STATE_NORMAL.equals(lists.get(position).getSignInResult())){
				result= NORMAL;
			}else if(STATE_LATE.equals(lists.get(position).getSignInResult())){
				result= LATE;
			}else if(DateUtil.compareCurrentDate(currentYearMin,lists.get(position).getShiftEnd())==-1){
				result=HIDE;
			}else if(DateUtil.compareCurrentDate(currentYearMin,lists.get(position).getShiftEnd())==1 && DateUtil.compareCurrentDate(currentYearMin,getMergeClassShiftEnd(position))==-1){
				if(getMergeClassHasSignIn(position)==0){
					result=HIDE;
				}else{
					result=ABSENCE;
				}
			}else{
				result=ABSENCE;
			}
		}else{
			// For an unmerged row, a missing sign-in counts as absent from the shift's end onward.
			// Any other result from compareCurrentDate also falls to absent.
			if(STATE_NORMAL.equals(lists.get(position).getSignInResult())){
				result= NORMAL;
			}else if(STATE_LATE.equals(lists.get(position).getSignInResult())){
				result= LATE;
			}else if(DateUtil.compareCurrentDate(currentYearMin,lists.get(position).getShiftEnd())==-1){
				result= HIDE;
			}else{
				result= ABSENCE;
			}
		}
		return result;
	}
	/**
	 * 是否显示下班打卡状态
	 */
	public int showSignOutState(int position){
		int result=HIDE;
		// Rows joined forward hide their sign-out badge, because the chain's last shift carries
		// the sign-out.
		if(MERGE_ALL==getMergeClassCode(position) || MERGE_NEXT==getMergeClassCode(position)){
			result=HIDE;
		}else{
			if(STATE_NORMAL.equals(lists.get(position).getSignOutResult())){
				result= NORMAL;
			}else if(STATE_EARLY.equals(lists.get(position).getSignOutResult())){
				result= EARLY;
			}else if(position<lists.size()-1){
				if(DateUtil.compareCurrentDate(currentYearMin, getWithNextMiddleTime(position))==1){
					result= ABSENCE;
				}else{
					result=HIDE;
				}
			}else{
				result=HIDE;
			}
		}
		return result;
	}
	/**
	 * 是否显示上班打卡操作，1 为显示
	 * */
	public int showSignIn(int position) {
		int result=HIDE;
		NormalAttBean bean=lists.get(position);
		// With a single shift, the sign-in button shows until a sign-in exists or the shift end
		// has passed.
		if(1==lists.size()){
			if(!bean.getSignInTime().isEmpty()){
				result=HIDE;
			}else if(DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==1){
				result=HIDE;
			}else{
				result=1;
			}
		}else if(2==lists.size()){
			if(position==0){
				if(!bean.getSignInTime().isEmpty()){
					result=HIDE;
				}else if(DateUtil.compareCurrentDate(currentYearMin,getMergeClassShiftEnd(position))==1){
					result=HIDE;
				}else{
					// Hidden before the chain end if a later shift in the chain has already signed
					// in. The row's own sign-in is known to be empty here, so
					// getMergeClassHasSignIn only scans forward.
					if(DateUtil.compareCurrentDate(currentYearMin,getMergeClassShiftEnd(position))==-1 && getMergeClassHasSignIn(position)>0){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}else{
				// A non-merged later row uses its own sign-in through getMergeClassSignIn. The
				// first loop step finds a start that differs from the previous end and returns
				// this row's own sign-in time.
				NormalAttBean lastBean=lists.get(position-1);
				if(MERGE_LAST==getMergeClassCode(position)){
					result=HIDE;
				}else if(!getMergeClassSignIn(position).isEmpty()){
					result=HIDE;
				}else if(DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==1){
					result=HIDE;
				}else{
					// If the previous shift has not signed out, sign-in waits for the midpoint.
					// For a previous end of 12:00 and a start of 13:00, the button is hidden at
					// 12:20 and shown at 12:40.
					if(lastBean.getSignOutTime().isEmpty() && DateUtil.compareCurrentDate(currentYearMin,getWithLastMiddleTime(position))==-1){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}
		}else{
			if(position==0){
				if(!bean.getSignInTime().isEmpty()){
					result=HIDE;
				}else if(DateUtil.compareCurrentDate(currentYearMin,getMergeClassShiftEnd(position))==1){
					result=HIDE;
				}else{
					if(DateUtil.compareCurrentDate(currentYearMin,getMergeClassShiftEnd(position))==-1 && getMergeClassHasSignIn(position)>0){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}else if(lists.size()-1==position){
				NormalAttBean lastBean=lists.get(position-1);
				if(MERGE_LAST==getMergeClassCode(position)){
					result=HIDE;
				}else if(!getMergeClassSignIn(position).isEmpty()){
					result=HIDE;
				}else if(DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==1){
					result=HIDE;
				}else{
					if(lastBean.getSignOutTime().isEmpty() && DateUtil.compareCurrentDate(currentYearMin,getWithLastMiddleTime(position))==-1){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}else{
				// A middle row combines both rules. It checks its chain end and forward sign-ins
				// like the first row, and the previous sign-out midpoint like the last row.
				NormalAttBean lastBean=lists.get(position-1);
				if(MERGE_ALL==getMergeClassCode(position) || MERGE_LAST==getMergeClassCode(position)){
					result=HIDE;
					System.out.println("show------------"+position+"----------合并班次");
				}else if(!getMergeClassSignIn(position).isEmpty()){
					result=HIDE;
					System.out.println("show------------"+position+"----------已经上班打卡");
				}else if(DateUtil.compareCurrentDate(currentYearMin,getMergeClassShiftEnd(position))==1){
					result=HIDE;
					System.out.println("show------------"+position+"----------已过下班时间");
				}else{
					if(DateUtil.compareCurrentDate(currentYearMin,getMergeClassShiftEnd(position))==-1 && getMergeClassHasSignIn(position)>0){
						result=HIDE;
					}else if(!lastBean.getSignOutTime().isEmpty() || DateUtil.compareCurrentDate(currentYearMin,getWithLastMiddleTime(position))!=-1){
						result=1;
						System.out.println("show------------"+position+"----------可以打卡");
					}else{
						result=HIDE;
						System.out.println("show------------"+position+"----------未到上班时间，上个班次下班还没打卡");
					}
				}
			}
		}
		return result;
	}
	/**
	 * 是否显示下班打卡操作，1 为显示
	 * */
	public int showSignOut(int position) {
		int result=HIDE;
		NormalAttBean bean=lists.get(position);
		// With a single shift, the sign-out button shows unless a sign-out exists, or no sign-in
		// exists and the shift end has not yet passed.
		if(1==lists.size()){
			if(!bean.getSignOutTime().isEmpty()){
				result=HIDE;
			}else{
				if(bean.getSignInTime().isEmpty() && DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==-1){
					result=HIDE;
				}else{
					result=1;
				}
			}
		}else if(2==lists.size()){
			if(lists.size()-1==position){
				if(!bean.getSignOutTime().isEmpty()){
					result=HIDE;
				}else{
					// For the last row, getMergeClassHasSignIn has no later row to scan, so this
					// checks the row's own sign-in. Without one, the button waits for the shift
					// end.
					if(getMergeClassHasSignIn(position)==0 && DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==-1){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}else{
				// A row joined forward defers its sign-out to the chain's last shift. Past the
				// midpoint to the next start, signing out is no longer offered.
				if(MERGE_NEXT==getMergeClassCode(position)){
					result=HIDE;
				}else if(!bean.getSignOutTime().isEmpty()){
					result=HIDE;
				}else if(DateUtil.compareCurrentDate(currentYearMin,getWithNextMiddleTime(position))==1){
					result=HIDE;
				}else{
					if(bean.getSignInTime().isEmpty() && DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==-1){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}
		}else{
			if(lists.size()-1==position){
				if(!bean.getSignOutTime().isEmpty()){
					result=HIDE;
				}else{
					if(getMergeClassHasSignIn(position)==0 && DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==-1){
						result=HIDE;
						System.out.println("show------------下班"+position+"----------可以打卡");
					}else{
						result=1;
					}
				}
			}else if(position==0){
				if(MERGE_NEXT==getMergeClassCode(position)){
					result=HIDE;
				}else if(!bean.getSignOutTime().isEmpty()){
					result=HIDE;
				}else if(DateUtil.compareCurrentDate(currentYearMin,getWithNextMiddleTime(position))==1){
					result=HIDE;
				}else{
					if(bean.getSignInTime().isEmpty() && DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==-1){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}else{
				// For a middle row that does not join the next one, the forward scan stops at
				// once, so getMergeClassHasSignIn reflects only this row's own sign-in.
				if(MERGE_NEXT==getMergeClassCode(position) || MERGE_ALL==getMergeClassCode(position)){
					result=HIDE;
				}else if(!bean.getSignOutTime().isEmpty()){
					result=HIDE;
				}else if(DateUtil.compareCurrentDate(currentYearMin,getWithNextMiddleTime(position))==1){
					result=HIDE;
				}else{
					if(getMergeClassHasSignIn(position)==0 && DateUtil.compareCurrentDate(currentYearMin,bean.getShiftEnd())==-1){
						result=HIDE;
					}else{
						result=1;
					}
				}
			}
		}
		return result;
	}
	/**
	 * 获取与上一个打卡班次的中间打卡时间
	 * */
	public String getWithLastMiddleTime(int position){	
		// Requires position ≥ 1. Strings are parsed by DateUtil.turnTimeToMillis into epoch
		// milliseconds.
		String shiftStart=lists.get(position).getShiftStart();
		String lastEnd=lists.get(position-1).getShiftEnd();
		Long time1 = DateUtil.turnTimeToMillis(shiftStart); 
		Long time2 = DateUtil.turnTimeToMillis(lastEnd);
		// Integer division of the sum gives the midpoint, and the pattern then drops seconds. For
		// 12:00 and 12:45 the midpoint is 12:22:30, which formats as 12:22.
		Long timeMiddle=(time1+time2)/2;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");  //转换格式
		return format.format(timeMiddle);
	}
	/*
	 * 获取与下一个打卡班次的中间打卡时间 
	 * */
	public String getWithNextMiddleTime(int position){	
		// Requires a next row. The midpoint is computed the same way, between this end and the
		// next start.
		String shiftEnd=lists.get(position).getShiftEnd();
		String nextStart=lists .get(position+1).getShiftStart();
		Long time1 = DateUtil.turnTimeToMillis(shiftEnd); 
		Long time2 = DateUtil.turnTimeToMillis(nextStart);
		Long timeMiddle=(time1+time2)/2;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");  //转换格式
		return format.format(timeMiddle);
	}
	/**
	 * 获取合并班次开始时间
	 * */
	public String getMergeClassShiftStart(int position){
		String result="";
		// Walks backward while each start equals the previous end and returns the earliest start
		// in the chain. For position 0 the loop never runs and the result is "".
		for(int i=position;i>0;i--){
			NormalAttBean bean=lists.get(i);
			NormalAttBean lastBean=lists.get(i-1);
			if(!bean.getShiftStart().equals(lastBean.getShiftEnd())){
				result=bean.getShiftStart();
				break;
			}else{
				result=lastBean.getShiftStart();
			}
		}
		return result;
	}
	/**
	 * 获取合并班次上班打卡
	 * */
	public String getMergeClassSignIn(int position){
		String result="";
		// Same backward walk, returning the chain head's sign-in time. For rows 09:00–12:00 and
		// 12:00–18:00, position 1 returns the first row's sign-in, and position 0 returns "".
		for(int i=position;i>0;i--){
			NormalAttBean bean=lists.get(i);
			NormalAttBean lastBean=lists.get(i-1);
			if(!bean.getShiftStart().equals(lastBean.getShiftEnd())){
				result=bean.getSignInTime();
				break;
			}else{
				result=lastBean.getSignInTime();
			}
		}
		return result;
	}
	/**
	 * 获取合并班次下班时间
	 * */
	public String getMergeClassShiftEnd(int position){
		String result="";
		if(1==lists.size()){
			result=lists.get(position).getShiftEnd();
		}else{
			if(position==lists.size()-1){
				result=lists.get(position).getShiftEnd();
			}else{
				// Walks forward while each end equals the next start and returns the chain's final
				// end. For rows 09–12, 12–18 and 19–21, position 0 returns 18:00.
				for(int i=position;i<lists.size()-1;i++){
					NormalAttBean bean=lists.get(i);
					NormalAttBean nextBean=lists.get(i+1);
					if(!bean.getShiftEnd().equals(nextBean.getShiftStart())){
						result=bean.getShiftEnd();
						break;
					}else{
						result=nextBean.getShiftEnd();
					}
				}
			}
		}
		return result;
	}
	/**
	 * 获取合并班次有上班打卡的数量，是否判断出勤
	 * */
	public int getMergeClassHasSignIn(int position){
		// Returns only 0 or 1. It is 1 if this row has a sign-in, or if this row's is "" and some
		// later shift in the same chain has one.
		int result=0;
		if(1==lists.size()){
			if(!("").equals(lists.get(0).getSignInTime())){
				result++;
			}
		}else if(("").equals(lists.get(position).getSignInTime())){
			// The scan stops at the first gap in the chain or at the first later sign-in,
			// whichever comes first.
			for(int i=position;i<lists.size()-1;i++){
				NormalAttBean bean=lists.get(i);
				NormalAttBean nextBean=lists.get(i+1);
				if(!bean.getShiftEnd().equals(nextBean.getShiftStart())){
					break;
				}else{
					if(!("").equals(nextBean.getSignInTime())){
						result++;
						break;
					}
				}
			}
		}
		else{
			result++;
		}
		return result;
	}
	private void dealRange(List<AttendancePojo> attendanceList) {
		// Checks points in order and returns at the first match. If none match, the last point
		// checked sets the out-of-range look, and an empty list leaves the row's views as they
		// were.
		for (int i=0;i<attendanceList.size();i++){
			if ("GPS".equals(attendanceList.get(i).getType())) {
				// Latitude and longitude arrive as strings. A malformed value throws
				// NumberFormatException out of getView, because only the conversion step is inside
				// the try.
				dPointShop.setLatitude(Double.parseDouble(attendanceList.get(i).getLocation().getLat()));
				dPointShop.setLongitude(Double.parseDouble(attendanceList.get(i).getLocation().getLon()));
				try{
					converter.coord(dPointShop);
					gdDPointShop = converter.convert();
				}catch (Exception e){
					e.printStackTrace();
				}

				if (dPointNow==null){
					isCanSign=false;
					holder.tv_att_locationin.setText("未进入考勤范围");
					holder.tv_att_locationout.setText("未进入考勤范围");
					holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
					holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
					holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
					holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
					holder.iv_greenrightin.setImageResource(R.drawable.warning);
					holder.iv_greenrightout.setImageResource(R.drawable.warning);
					return;
				}
				// calculateLineDistance returns meters. The range string drops its 米 (meters)
				// suffix first, so "300米" becomes 300.0.
				float distance= CoordinateConverter.calculateLineDistance(dPointNow, gdDPointShop);
				String strRnage=attendanceList.get(i).getErrorRange().replace("米","").trim();
				double range=Double.parseDouble(strRnage);
				// A point out of range does not stop the loop, so a later point can still mark the
				// row as in range.
				if (distance>range){
					isCanSign=false;
					holder.tv_att_locationin.setText("未进入考勤范围");
					holder.tv_att_locationout.setText("未进入考勤范围");
					holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
					holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
					holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
					holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
					holder.iv_greenrightin.setImageResource(R.drawable.warning);
					holder.iv_greenrightout.setImageResource(R.drawable.warning);
				}else{
					signTitle=attendanceList.get(i).getTitle();
					holder.tv_att_locationin.setText("已进入考勤范围:"+signTitle);
					holder.tv_att_locationout.setText("已进入考勤范围:"+signTitle);
					holder.tv_check_att_locationin.setVisibility(View.GONE);
					holder.tv_check_att_locationout.setVisibility(View.GONE);
					holder.fl_sign_in.setBackgroundResource(R.drawable.round_background);
					holder.fl_sign_out.setBackgroundResource(R.drawable.round_background);
					holder.iv_greenrightin.setImageResource(R.drawable.greenright);
					holder.iv_greenrightout.setImageResource(R.drawable.greenright);
					isCanSign=true;
					return;
				}
			}else{
				// Non-GPS points match on the device's Wi-Fi MAC, which is read again for each
				// such point. The point's MAC must not be null, since equals is called on it.
				mMac=getMacFromDevice(1);
				if (attendanceList.get(i).getMac().equals(mMac)){
					signTitle=attendanceList.get(i).getTitle();
					holder.tv_att_locationin.setText("已进入考勤范围:"+signTitle);
					holder.tv_att_locationout.setText("已进入考勤范围:"+signTitle);
					holder.tv_check_att_locationin.setVisibility(View.GONE);
					holder.tv_check_att_locationout.setVisibility(View.GONE);
					holder.fl_sign_in.setBackgroundResource(R.drawable.round_background);
					holder.fl_sign_out.setBackgroundResource(R.drawable.round_background);
					holder.iv_greenrightin.setImageResource(R.drawable.greenright);
					holder.iv_greenrightout.setImageResource(R.drawable.greenright);

					isCanSign=true;
					return;
				}else{
					isCanSign=false;
					holder.tv_att_locationin.setText("未进入考勤范围");
					holder.tv_att_locationout.setText("未进入考勤范围");
					holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
					holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
					holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
					holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
					holder.iv_greenrightin.setImageResource(R.drawable.warning);
					holder.iv_greenrightout.setImageResource(R.drawable.warning);
				}
			}
		}
	}
	private String getMacFromDevice(int internal){
		// WifiUtil.tryGetMAC reads the address, and a value that StringUtil.isNull flags becomes
		// "".
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mac= WifiUtil.tryGetMAC(wifiManager);
		if (StringUtil.isNull(mac) &&StringUtil.isNull(mac))
			mac="";
		return mac;
	}
	//声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	//声明定位回调监听器
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Called about once a second with the interval set in the constructor. Only a zero
			// error code updates the position.
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					aMapLocation.getLocationType();//获取当前定位结果来源
					aMapLocation.getLatitude();//获取纬度
					aMapLocation.getLongitude();//获取经度
					aMapLocation.getAccuracy();//获取精度信息
					aMapLocation.getAddress();//地址
					aMapLocation.getCountry();//国家信息
					aMapLocation.getProvince();//省信息
					aMapLocation.getCity();//城市信息
					aMapLocation.getDistrict();//城区信息
					aMapLocation.getStreet();//街道信息
					aMapLocation.getStreetNum();//街道门牌号信息
					aMapLocation.getCityCode();//城市编码
					aMapLocation.getAdCode();//地区编码
					aMapLocation.getAoiName();//获取当前定位点的AOI信息
					aMapLocation.getBuildingId();//获取当前室内定位的建筑物Id
					aMapLocation.getFloor();//获取当前室内定位的楼层
					//获取定位时间
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(aMapLocation.getTime());
					df.format(date);
					// Stores the raw AMap coordinates. dealRange measures against these after
					// converting only the shop point, and a failed fix leaves the previous
					// position in place.
					dPointNow.setLatitude(aMapLocation.getLatitude());
					dPointNow.setLongitude(aMapLocation.getLongitude());
				} else {
					//定位失败时，记录错误码与错误信息
					Log.e("AmapError","location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				}
			}
		}
	};
	//声明AMapLocationClientOption对象
	AMapLocationClientOption option = new AMapLocationClientOption();
}

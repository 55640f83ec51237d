/*
 * Builds wheel-picker popups for a gender, a year-month date, a bank name and an education level,
 * each bound to a TextView. Every builder hides the soft keyboard for the TextView, puts its
 * choices in a map with one list per column key ("0", plus "1" for months), and passes it to
 * WVPopWindows.Build.create with an OnChangeListener. On confirm, onSure reads the chosen ITEM for
 * each column key and writes it into the TextView. The date builder also overwrites the static
 * year and mon fields on each call and uses the two list helpers to find the starting selection.
 */
package com.lorvavik.view;

import android.content.Context;
import android.widget.TextView;

import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.view.WVPopWindows.Build;
import com.lorvavik.view.WVPopWindows.OnChangeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelUtil {

	/**
	 * Month string last derived or parsed by getDataWheel; shared static state, overwritten on
	 * every call.
	 */
	private static String mon;

	private static String year;

	public static WVPopWindows getSexWheel(final WheelViews wv, final TextView tv,
			Context context) {

		KeyBordUtil.hideKeyBord(context, tv);

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> sexLs = new ArrayList<String>();
		sexLs.add("男");
		sexLs.add("女");

		map.put("0", sexLs);
		wv.setOffset(0);
		wv.setData(map, 0, 0);
		// This listener is empty, so data changes on wv trigger nothing; the text comes only from
		// the popup's onSure.
		wv.setOnDataChangeListener(new WheelViews.OnDataChangeListener() {

			@Override
			public void onDataChange(Map<String, Map<String, Object>> data,
									 String key) {

			}
		});

		Build wbd = new Build();
		WVPopWindows wvPopWindows = wbd.create(context, map,
				new OnChangeListener() {

					@Override
					public void onSure(Map<String, Map<String, Object>> map) {
						// The column key must match the one used to fill the map, or get returns
						// null for that column.
						String se = map.get("0").get(WheelViews.ITEM).toString();
						tv.setText(se);
					}
				}, 0);

		return wvPopWindows;

	}

	public static WVPopWindows getDataWheel(final WheelViews wv, final TextView tv,
											Context context) {

		KeyBordUtil.hideKeyBord(context, tv);

		ArrayList<String> listYear = initListYear();
		ArrayList<String> listMon = initListMoth();
		// The current text decides the initial selection: empty means the current year and month;
		// otherwise it is split on '-', e.g. "1990-07" gives year "1990" and mon "07".
		String time = tv.getText().toString().trim();

		Calendar c = Calendar.getInstance();
		if (time == null || time.isEmpty()) {
			year = c.get(Calendar.YEAR) + "";
			// Calendar.MONTH is zero-based, so values 0 to 8 are months 1 to 9 and get a leading
			// zero to match initListMoth; e.g. MONTH 2 gives "03", MONTH 10 gives "11".
			if (c.get(Calendar.MONTH) < 9) {
				mon = "0" + (c.get(Calendar.MONTH) + 1);
			} else {
				mon = "" + (c.get(Calendar.MONTH) + 1);
			}
		} else {
			String[] hm = time.split("-");
			year = hm[0];
			mon = hm[1];
		}
		// lastIndexOf returns -1 when the value is not in the list, such as a year outside the
		// 60-year range or an unpadded month like "7".
		int selectY = listYear.lastIndexOf(year);
		int selectM = listMon.lastIndexOf(mon);
		WVPopWindows wvPopWindows;

		// If either value is not found, the popup opens with no preset; otherwise the overload
		// taking selectY and selectM positions both wheels.
		if (selectY < 0 || selectM < 0) {
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			map.put("0", listYear);
			map.put("1", listMon);
			Build wbd = new Build();
			wvPopWindows = wbd.create(context, map,
					new OnChangeListener() {

						@Override
						public void onSure(Map<String, Map<String, Object>> map) {
							String ye = map.get("0").get(WheelViews.ITEM)
									.toString();
							String mo = map.get("1").get(WheelViews.ITEM)
									.toString();
							// Writes back the same year-month form that the next call parses.
							tv.setText(ye + "-" + mo);
						}
					}, 0);
		} else {
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			map.put("0", listYear);
			map.put("1", listMon);
			Build wbd = new Build();
			wvPopWindows = wbd.create(context, map,
					selectY, selectM, new OnChangeListener() {

						@Override
						public void onSure(Map<String, Map<String, Object>> map) {
							String ye = map.get("0").get(WheelViews.ITEM)
									.toString();
							String mo = map.get("1").get(WheelViews.ITEM)
									.toString();
							tv.setText( ye
									+ "-" + mo );
						}
					}, 0);
		}
		return wvPopWindows;
	}

	public static WVPopWindows getBankCard(final WheelViews wv, final TextView tv,
			Context context) {

		KeyBordUtil.hideKeyBord(context, tv);

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> ls = new ArrayList<String>();
		ls.add("中国工商银行");
		ls.add("中国银行");
		ls.add("中国建设银行");
		ls.add("中国农业银行");
		ls.add("中国交通银行");
		ls.add("中国邮政");
		ls.add("中国招商银行");
		ls.add("中国兴业银行");
		ls.add("中国中信银行");
		ls.add("中国光大银行");
		ls.add("中国民生银行");
		ls.add("中国广发银行");
		ls.add("中国华夏银行");
		ls.add("中国浦发银行");

		// One column of bank names under key "0"; the chosen name is written unchanged.
		map.put("0", ls);
		Build wbd = new Build();
		WVPopWindows wvPopWindows = wbd.create(context, map,
				new OnChangeListener() {

					@Override
					public void onSure(Map<String, Map<String, Object>> map) {
						String bank = map.get("0").get(WheelViews.ITEM)
								.toString();
						tv.setText(bank );
					}
				}, 0);

		return wvPopWindows;

	}

	public static WVPopWindows getDegree(final WheelViews wv, final TextView tv,
			Context context) {

		KeyBordUtil.hideKeyBord(context, tv);

		Map<String, List<String>> map2 = new HashMap<String, List<String>>();
		List<String> ls2 = new ArrayList<String>();
		ls2.add("博士");
		ls2.add("研究生");
		ls2.add("本科");
		ls2.add("大专");
		ls2.add("高中");
		ls2.add("中专");

		// Education levels in a single column under key "0".
		map2.put("0", ls2);
		Build wbd = new Build();
		WVPopWindows wvPopWindows = wbd.create(context, map2,
				new OnChangeListener() {

					@Override
					public void onSure(Map<String, Map<String, Object>> map) {
						String degree = map.get("0").get(WheelViews.ITEM).toString();
						tv.setText(degree);
					}
				}, 0);

		return wvPopWindows;

	}

	public static ArrayList<String> initListYear() {
		ArrayList<String> listYear = new ArrayList<String>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int size = 10;
		// Runs from 50 years back to 9 years ahead, 60 entries; with current year Y, index 0 is
		// Y-50 and index 50 is Y.
		for (int i = year - 50; i < year + size; i++) {
			listYear.add(i + "");
		}
		return listYear;
	}

	public static ArrayList<String> initListMoth() {
		ArrayList<String> listMonth = new ArrayList<String>();
		// Produces "01" through "12", the zero-padded forms that getDataWheel looks up.
		for (int i = 0; i < 12; i++) {
			if (i < 9) {
				listMonth.add("0" + (i + 1));
			} else {
				listMonth.add((i + 1) + "");
			}
		}
		return listMonth;
	}

}

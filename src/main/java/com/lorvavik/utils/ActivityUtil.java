/*
 * Tears down the app session. activityList is a shared registry of open activities that
 * exitActivity finishes. exitClient does the same, then deletes the message table rows, resets the
 * login-related preference keys, runs DataCleanManager's preference and external-cache cleanup,
 * and sets an empty push alias. Activities have to be added to the list elsewhere for either
 * method to close them.
 */
package com.lorvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 
 * <p>
 * Title: ActivityUtil
 * </p>
 * <p>
 * Description: ACTIVITY销毁
 * </p>
 *
 */
public class ActivityUtil {
	
	//放获取的Activity的List集合
	public static List<Activity> activityList = new ArrayList<Activity>();
	
	/*销毁所有的Activity，并清除登录数据*/
	public static void exitClient(Context context) {
		//将存储Activity的集合遍历，并销毁
		for (int i =0; i< activityList.size() ; i++) {
			// Null entries are skipped. Finished activities are not removed, so the list keeps its
			// entries after the loop.
			if (activityList.get(i) != null) {
				activityList.get(i).finish();
			}
		}
		// 清空消息表
		CityDbHelper dbHelper = CityDbHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
    	// Under the helper's lock, the database is reopened if it was closed after being fetched.
    	// The transaction started here is the one the delete runs in and that closeDb receives.
    	synchronized (dbHelper) {
    		if (!db.isOpen()) {
    			db = dbHelper.getWritableDatabase();
    		}
    		db.beginTransaction();
    	}
		db.execSQL("delete from message");
		DaoConfig.closeDb(null, db, true);
		
		SharedPreferencesUtils.saveString(context, "pk_user", "");
		SharedPreferencesUtils.saveString(context, "pk_session", "");
		SharedPreferencesUtils.saveBoolean(context, "isOnline", false);
		SharedPreferencesUtils.saveBoolean(context, "isLogin", false);
		SharedPreferencesUtils.saveString(context, "pk_user", "");
		SharedPreferencesUtils.saveString(context, "updateName", "");
		SharedPreferencesUtils.saveBoolean(context, "isEntry", false);
		SharedPreferencesUtils.saveBoolean(context, "isSetFront", false);
		SharedPreferencesUtils.saveBoolean(context, "isSetBack", false);
		SharedPreferencesUtils.saveBoolean(context, "isSetBank", false);
		SharedPreferencesUtils.saveBoolean(context, "isDealPic", false);
		SharedPreferencesUtils.saveBoolean(context, "isDeal", false);
		DataCleanManager.cleanSharedPreference(context);
		DataCleanManager.cleanExternalCache(context);
		// 将别名设置为空字符串 调用JPush api设置Alias
		JPushInterface.setAlias(context, "", new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
			}
		});
	}
	
	/*
	 * 销毁所有的Activity
	 */
	public static void exitActivity(Context context){
		//将存储Activity的集合遍历，并销毁
		for (int i =0; i< activityList.size() ; i++) {
			if (activityList.get(i) != null) {
				activityList.get(i).finish();
			}
		}
	}
	
}

/*
 * Works out and creates the app's storage root, then builds per-purpose directory and file paths
 * under it. setBasePath must run first. It tries external storage, then internal storage (both
 * with a package-named subfolder), then the app storage path. It keeps the first directory that
 * can be created in the static fields that every getter reads. The file getters create their
 * folder on demand through doGetPath and createPath.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 
 * <p>Title: AppPath</p>
 * <p>Description: 配置程序中使用的一些路径</p> 
 *
 */
public class AppPath {
	
	private static String m_stringBasePath = null;
	private static String m_stringAppName = null;
	private static String m_stringPacketPath = null;
    
	private static String m_stringLogPath = null;

	private static final String TAG = "AppPath";
	
	private static String m_stringDeviceUserHeadPortraitPath = null;
	private static String m_stringPhoneUserHeadPortraitPath = null;
	private static String m_stringDoctorHeadPortraitPath = null;
	
    /**
     * Resets the shared static paths to empty strings; an instance holds no state of its own.
     */
    public AppPath()
    {
    	m_stringBasePath = new String();
    	m_stringAppName = new String();
    	m_stringLogPath = new String();
    	m_stringPacketPath = new String();
    }
    
    /**
     * Returns 0 once a base path is set. Returns -1 when none of the three storage locations
     * yields a creatable directory, leaving the derived paths unchanged.
     */
    public static int setBasePath(Context context)
    {
    	int returnValue = 0;    	
    	String pathString = null;
        
    	//获取当前应用程序包名
        m_stringPacketPath = context.getPackageName();
        
        //设置当前应用程序的名字
        m_stringAppName = "lorvavik";
        
        //封装StoragePathsManager类，获取可用路径
        StoragePathsManager pathsManager = new StoragePathsManager(context);
        
        //优先使用SD卡的路径，不可用时返回null
        pathString = createBasePath(pathsManager.getExternalStoragePath(), m_stringPacketPath, 1);
        
		if (null != pathString) {
			m_stringBasePath = pathString;
		} else {
			//获取内置存储路径
			pathString = createBasePath(pathsManager.getInternalStoragePath(), m_stringPacketPath, 1);
			if (null != pathString) {
				m_stringBasePath = pathString;
			} else {
				//获取程序储存位置
				pathString = createBasePath(pathsManager.getAppStoragePath(),m_stringPacketPath, 0);
				if (null != pathString) {
					m_stringBasePath = pathString;
				} else {
					Log.e("Web", "AppPath setBasePath faled.");
					return -1;
				}
			}
		}
        
        /**创建基础目录**/
        File basePath = new File(m_stringBasePath);
        
        if (!basePath.exists()) {
        	basePath.mkdirs();
        }
        
        //错误日志路径  ssqzd_log
        m_stringLogPath = m_stringBasePath + "ssqzd_log";
        
        //设备用户头像路径
        m_stringDeviceUserHeadPortraitPath = m_stringBasePath + "deviceUserHeadPortrait/";
        //将手机用户自己要上传的头像存入
        m_stringPhoneUserHeadPortraitPath = m_stringBasePath + "phoneUserHeadPortrait/";
        //存储医生头像
        m_stringDoctorHeadPortraitPath = m_stringBasePath + "doctorHeadPortrait/";
		return returnValue;
    }
    
    /**
     * kind 1 nests the package folder under the root, kind 0 uses the root itself, and any other
     * kind gives null. Null is also returned for a null or empty root, or when the directory
     * cannot be created. Example: root "/a", package "p", kind 1 gives "/a/p/", kind 0 gives
     * "/a/".
     */
    public static String createBasePath(String basePathString, String packetPath, int kind) {
		String path = null;
		
		if (basePathString == null || basePathString.isEmpty()) {
			return path;
		}
		
		if (1 == kind && (basePathString == null || basePathString.isEmpty())) {
			return path;
		} else {
			if(1==kind)
			{
				path = basePathString + "/" + packetPath + "/";
			}
			else if(0==kind)
			{
				path = basePathString + "/";
			}
			else
			{
				return null;
			}
			
			if (createPath(path) == false)
				path = null;
		}
		return path;
	}
    
    
    //Log路径
	public static String getAppLogPath() {
		return m_stringLogPath;
	}

	//deviceid存储路径  
	public static String getAppDeviceIdPath() {
		// Only builds the path string; unlike the getters below, it does not create any directory.
		return m_stringBasePath+ "bindCode.txt";
	}
	
	
    public static String getAppBasePath() {
        return m_stringBasePath;
    }
    
    public static String getAppName() {
        return m_stringAppName;
    }
    
     public static String getPacketName() {
        return m_stringPacketPath;
    }
    
    public static String getVideoPath(String fileName) {
		return doGetPath(m_stringBasePath + "video/", fileName);
	}
  
	public static String getPhotoPath(String fileName) {
		return doGetPath(m_stringBasePath + "photo/", fileName);
	}
	
	public static String getVideoScreeeshotPath(String fileName) {//获取视频截图路径
		return doGetPath(m_stringBasePath + "videoScreeshot/", fileName);
	}
	
	public static String getBriefPath(String fileName) {
		return doGetPath(m_stringBasePath + "brief/",fileName);
	}
	
	public static String getDeviceUserHeadPortraitPath(String fileName) {
		return doGetPath(m_stringDeviceUserHeadPortraitPath,fileName);
	}
	
	public static String getDoctorHeadPortraitPath(String fileName) {
		return doGetPath(m_stringDoctorHeadPortraitPath,fileName);
	}
	
	public static String getPhoneUserHeadPortraitPath(String fileName) {
		return doGetPath(m_stringPhoneUserHeadPortraitPath,fileName);
	}
	
	/**
	 * Returns an empty string, not null, when the folder cannot be created, so callers have to
	 * check for "" before writing.
	 */
	private static String doGetPath(String basePath, String fileName) {
		if (createPath(basePath) == false)
			return "";
		return basePath + fileName;
	}
 

	public static boolean createPath(String putPath) {
		File path = new File(putPath);
		// True when the directory already exists or mkdirs creates it along with any missing
		// parents.
		return path.exists() || path.mkdirs();
	}
}

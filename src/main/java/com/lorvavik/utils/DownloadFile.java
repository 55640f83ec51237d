/*
 * Downloads a URL to a local file by streaming it into a sibling ".tmp" file and renaming that
 * file to the target name only after the copy finishes. On a negative result or an exception, the
 * temp file is deleted instead. The connection and both streams sit in static fields, so
 * cancelDownload can close them while a download runs, which makes the copy in doDownload throw.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: 下载文件
 * 
 */
public class DownloadFile {
	/** 连接的超时时间 */
	public static final int INT_TIME_OUT = 30000;

	private static final String TAG = "DownloadFile";

	/**
	 * Set by doDownload and closed by cancelDownload; each new download overwrites them.
	 */
	private static HttpURLConnection con;
	private static BufferedInputStream bis;
	private static FileOutputStream fos;

	/**
	 * Returns 0 on success, the negative network state if that check fails, or -1 if any step
	 * throws, since result keeps its initial value then.
	 */
	public static int download(Context context, String strUrl, String strFile) {
		int result = -1;
		String strFileTmp = strFile + ".tmp";
		try {
			result = doDownload(context, strUrl, strFileTmp);
			if (result < 0) {
				// 下载失败，删临时文件
				FileUtil.deleteFile(strFileTmp);
			} else {
				// 下载成功，重命名临时文件为正式文件
				FileUtil.renameFile(strFileTmp, strFile);
			}
		} catch (Exception e) {
			FileUtil.deleteFile(strFileTmp);
			Log.e("Web", TAG + " download " + e.toString());
		}
		return result;
	}

	private static int doDownload(Context context, String strUrl, String strFile) throws Exception {
		int result = -1;
		// A negative state skips the transfer and is returned unchanged, so nothing is written.
		result = NetUtil.getNetState(context, NetUtil.FLAG_NO_PING);// 先测试网络
		if (result >= 0) {
			Log.d("Web", TAG + " doDownload, " + strUrl + ", " + strFile);
			URL url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			Log.d("Web", TAG + " doDownload url connect success.");
			con.setConnectTimeout(INT_TIME_OUT);
			// 30000 * 9 = 270000 ms allowed between reads.
			con.setReadTimeout(INT_TIME_OUT * 9);// 读的超时时间
			con.connect();
			Log.d("Web", TAG + " doDownload connected.");
			bis = new BufferedInputStream(con.getInputStream());
			Log.d("Web", TAG + " doDownload get net input stream.");

			// The path that FileUtil.getFilePath derives is created with mkdirs when missing,
			// before the file is opened.
			String strLocalPath = FileUtil.getFilePath(strFile);
			File sf = new File(strLocalPath);
			if (!sf.exists()) {
				Log.d("Web", TAG + " doDownload local path is not exist.");
				sf.mkdirs();
			}
			sf.setWritable(true);
			Log.d("Web", TAG + " doDownload create file.");
			try {
				fos = new FileOutputStream(strFile);
				Log.d("Web", TAG + " doDownload create file input stream.");

				// 保存数据
				byte[] bytes = new byte[10240];// 10K
				int c;
				while ((c = bis.read(bytes)) != -1) {
					fos.write(bytes, 0, c);
				}

				fos.flush();
			} finally {
				// Nested finally blocks close the file, the input stream and the connection in
				// turn, so a failing close still lets the later ones run.
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					try {
						bis.close();
					} finally {
						con.disconnect();
					}
				}
			}
			// Reached only when the copy loop hits end of stream without throwing.
			result = 0;
		}
		return result;
	}

	/**
	 * Closing these from another thread makes the read or write in doDownload throw, so download
	 * deletes the temp file and returns -1.
	 */
	public static void cancelDownload() throws Exception {
		if (fos != null) {
			fos.close();
		}
		if (bis != null) {
			bis.close();
		}
		if (con != null) {
			con.disconnect();
		}
	}
}

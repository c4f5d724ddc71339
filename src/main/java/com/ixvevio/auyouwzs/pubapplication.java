/*
 * Holds process-wide state for all screens: the current user's fields, the web domains used to
 * build request addresses, the local SQLite helper with its tmp_xcpic table, and a list of opened
 * activities. getInstance returns the object only after onCreate has stored it. uploadPicFile_b
 * ties ImageManager2 and pubfunc together: it shrinks a local picture, posts it as a JPEG body to
 * /uploadpic on the picture domain and returns the server's trimmed answer. The remaining helpers
 * format dates, test for integers, show toasts and check connectivity.
 */
package com.ixvevio.auyouwzs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class pubapplication extends Application {
	private static pubapplication instance;
	/**
	 * Each screen adds itself in onCreate; entries are kept in opening order.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	///当前用户(空为未登录)
	public String c_pub_cur_user = "";//用户编号
	public String c_pub_cur_name = "";//用户名
	public String c_pub_cur_pic = "";//头像
	public String c_pub_cur_sex = "";//性别
	public String c_pub_cur_area = "";//地区
	public String c_pub_cur_areaname = "";//地区名
	///域名
	public String c_pub_webdomain_m = "";//默认域名(res/values/strings.xml 的 pub_webdomain_m)
	public String c_cur_hdshow_domain = "";//优先使用的域名(稿件)
	public String c_cur_user_domain = "";//优先使用的域名(用户)
	public String c_cur_picup_domain = "";//优先使用的域名(图片上传)
	/**
	 * Relative path; the tests set it to a missing page to make a save fail.
	 */
	public String c_save_pubdata_m_url = "/savepubdata";//保存数据页
	public SQLiteOpenHelper pub_mOpenHelper;//本地数据库

	public static pubapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		c_pub_webdomain_m = getString(R.string.pub_webdomain_m);
		// Version 1. onCreate runs only when pubdata.db does not exist yet, and onUpgrade does
		// nothing.
		pub_mOpenHelper = new SQLiteOpenHelper(this, "pubdata.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				//已选图片(临时)
				db.execSQL("CREATE TABLE tmp_xcpic (cuid TEXT, cpicpath TEXT, iDesc INTEGER, cdate TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	//记录打开的Activity
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void showpubToast(String tmp_text) {
		Toast.makeText(this, tmp_text, Toast.LENGTH_SHORT).show();
	}

	/** 当前日期：1 yyyy-MM-dd；2 yyyy-MM-dd HH:mm:ss */
	public String GetNowDate(int tmp_lb) {
		// Any value other than 2 gives the date-only form; formatting uses the default locale and
		// time zone.
		String tmp_format = (tmp_lb == 2) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		return new SimpleDateFormat(tmp_format).format(new Date());
	}

	/** 是否整数 */
	public boolean isNum(String tmp_str) {
		// An optional minus sign, then digits only: "-12" passes, while "+3", "1.5" and "" fail.
		// There is no range check, so digit strings longer than an int can hold also pass.
		return tmp_str != null && tmp_str.matches("-?[0-9]+");
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 上传本地图片(按宽高缩小，按质量压缩成JPEG)，返回服务器上的文件名，失败返回""
	 * tmp_lb, tmp_flag, tmp_obj, tmp_para1, tmp_para2, tmp_para3, tmp_para4, tmp_para5：调用方未说明用途
	 */
	public String uploadPicFile_b(String tmp_user, String tmp_lb, int tmp_flag, Object tmp_obj, String tmp_locpic,
			String tmp_para1, String tmp_para2, int tmp_width, int tmp_height, int tmp_quality,
			int tmp_para3, int tmp_para4, String tmp_para5) {
		try {
			// decodeFile first subsamples while keeping at least the target size, then fit scales
			// the result to lie inside it: 1000x800 into 300x300 decodes at 500x400 and ends at
			// 300x240. A file that fails to decode makes fit throw, so "" is returned.
			Bitmap bmp = ImageManager2.fit(ImageManager2.decodeFile(tmp_locpic, tmp_width, tmp_height), tmp_width, tmp_height);
			String tmp_domain = c_cur_picup_domain;//优先使用的域名
			if (tmp_domain.length() == 0) {
				tmp_domain = c_pub_webdomain_m;//默认域名
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(tmp_domain + "/uploadpic?c_uid="
					+ URLEncoder.encode(tmp_user, "utf-8")).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = conn.getOutputStream();
			// doOutput is set, so writing the body sends the request as a POST.
			bmp.compress(Bitmap.CompressFormat.JPEG, tmp_quality, out);
			out.close();
			// Any status other than 200, or any exception, yields "", the only failure signal
			// callers get.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return pubfunc.readAll(conn.getInputStream(), "utf-8").trim();
		} catch (Exception e) {
			return "";
		}
	}
}

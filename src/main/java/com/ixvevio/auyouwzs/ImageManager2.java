/*
 * Shows a picture in an ImageView in up to two stages: the default resource is set at once, then a
 * local path is decoded on the calling thread, or an http or https address is downloaded on a new
 * thread and the result is posted to the main looper. decodeFile and fit are also called directly
 * by other classes. decodeFile subsamples a file by a power of two from its bounds, and fit scales
 * a bitmap down to lie inside a box. One instance is shared, and its handler is bound to the main
 * looper.
 */
package com.ixvevio.auyouwzs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片显示：先显示默认图，再显示本地图片或网络图片(子线程下载)，按宽高缩小 */
public class ImageManager2 {
	/**
	 * Created lazily by from; the Context argument is not used.
	 */
	private static ImageManager2 instance;
	private Handler main_handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	/** tmp_para1, tmp_para2：调用方未说明用途 */
	public void displayImage(final ImageView imageView, final String tmp_url, int defaultRes,
			final int tmp_width, final int tmp_height, int tmp_para1, int tmp_para2) {
		// Set first, so an empty address or a failed load leaves the default picture showing.
		imageView.setImageResource(defaultRes);
		if (tmp_url == null || tmp_url.length() == 0) {
			return;
		}
		if (!tmp_url.toLowerCase().startsWith("http://") && !tmp_url.toLowerCase().startsWith("https://")) {
			Bitmap bmp = decodeFile(tmp_url, tmp_width, tmp_height);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			}
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(tmp_url).openConnection();
					conn.setConnectTimeout(6000);
					conn.setReadTimeout(6000);
					InputStream in = conn.getInputStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					if (bmp == null) {
						return;
					}
					// A download is decoded at full size and only then shrunk with fit; the
					// power-of-two sampling applies only to files.
					final Bitmap tmp_bmp = fit(bmp, tmp_width, tmp_height);
					// ImageView may be touched only on the main thread, so the result goes through
					// the handler.
					main_handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(tmp_bmp);
						}
					});
				} catch (Exception e) {
					//失败时保留默认图
				}
			}
		}).start();
	}

	/** 按比例缩小到宽高以内 */
	static Bitmap fit(Bitmap bmp, int tmp_width, int tmp_height) {
		// The smaller ratio keeps the aspect: 40x30 into 20x20 gives min(0.5, 0.667) = 0.5, so
		// 20x15. A ratio of 1 or more returns the same bitmap, so a picture is never enlarged.
		float scale = Math.min((float) tmp_width / bmp.getWidth(), (float) tmp_height / bmp.getHeight());
		if (scale >= 1f) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
	}

	/** 解码本地图片，按2的幂缩小，缩小后仍不小于宽高；失败返回null */
	static Bitmap decodeFile(String tmp_path, int tmp_width, int tmp_height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tmp_path, opts);
		int size = 1;
		// Doubles the sample size while the halved size still covers both targets: 1000x800 into
		// 300x300 gives 2 (500x400), because 1000/4 = 250 is below 300.
		while (opts.outWidth / (size * 2) >= tmp_width && opts.outHeight / (size * 2) >= tmp_height) {
			size *= 2;
		}
		// Fresh options turn inJustDecodeBounds off for the real decode; an unreadable file gives
		// null.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = size;
		return BitmapFactory.decodeFile(tmp_path, opts);
	}
}

/*
 * Opens the system picture chooser as soon as the screen starts, loads the picked file subsampled
 * for 960x960, and turns it by 90 degrees per tap. On OK it writes the picture as a JPEG at
 * quality 90 to a fixed file in external storage. The saved path goes to SharedPreferences "Text"
 * under "c_text", and the screen finishes with RESULT_OK; that preference is how a caller finds
 * the result. c_cur_bmp is the only state: null until a picture loads, and rotate and save need
 * it.
 */
package com.ixvevio.auyouwzs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/** 个性图片处理：选一张图片，可旋转，确定后保存为JPEG，路径写入 SharedPreferences "Text" 的 "c_text" */
public class PhotoCLView extends Activity {
	/**
	 * Ties onActivityResult to the chooser started in onCreate.
	 */
	final private int RETURN_LOCPIC_CODE = 1006;
	private ImageView img_photoclview_pic;
	private Bitmap c_cur_bmp = null;//当前图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoclview);
		pubapplication.getInstance().addActivity(this);
		img_photoclview_pic = (ImageView) findViewById(R.id.img_photoclview_pic);
		findViewById(R.id.btn_photoclview_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.btn_photoclview_rotate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (c_cur_bmp != null) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);//旋转90度
					// Replaces the bitmap with a rotated copy whose width and height swap, so
					// 40x20 becomes 20x40.
					c_cur_bmp = Bitmap.createBitmap(c_cur_bmp, 0, 0, c_cur_bmp.getWidth(), c_cur_bmp.getHeight(), matrix, true);
					img_photoclview_pic.setImageBitmap(c_cur_bmp);
				}
			}
		});
		findViewById(R.id.btn_photoclview_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				savePic();
			}
		});
		//选择图片
		Intent localIntent = new Intent();
		localIntent.setType("image/*");
		localIntent.setAction("android.intent.action.GET_CONTENT");
		// Backing out of the chooser leaves the screen open with no picture.
		startActivityForResult(Intent.createChooser(localIntent, "选择图片"), RETURN_LOCPIC_CODE);
	}

	private void savePic() {
		if (c_cur_bmp == null) {
			((pubapplication) getApplication()).showpubToast("请先选择图片！");
			return;
		}
		// The same file on every save, so each save overwrites the last one.
		File f = new File(Environment.getExternalStorageDirectory() + File.separator + "wyx_android_clPhoto.jpg");
		try {
			FileOutputStream out = new FileOutputStream(f);
			c_cur_bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			((pubapplication) getApplication()).showpubToast("图片保存失败！");
			return;
		}
		// Reached only when compressing and closing raised no exception; commit writes the
		// preference synchronously.
		getSharedPreferences("Text", MODE_PRIVATE).edit().putString("c_text", f.getAbsolutePath()).commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == RETURN_LOCPIC_CODE && resultCode == RESULT_OK && intent != null) {
			// Asks the returned content URI for its DATA column to get a file path.
			Cursor cursor = getContentResolver().query(intent.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// Cuts everything up to and including the first /mnt, so /mnt/sdcard/a.jpg becomes
				// /sdcard/a.jpg.
				if (path.indexOf("/mnt") >= 0) {
					path = path.substring(path.indexOf("/mnt") + 4);//去掉/mnt前缀
				}
				// decodeFile keeps each side at least 960 when it can, so the bitmap may be larger
				// than the view. A failed decode stores null and shows nothing.
				c_cur_bmp = ImageManager2.decodeFile(path, 960, 960);
				img_photoclview_pic.setImageBitmap(c_cur_bmp);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}

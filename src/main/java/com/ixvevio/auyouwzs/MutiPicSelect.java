/*
 * Lets the user pick up to c_go_num pictures from every image path in the media store, then
 * replaces the current user's rows in tmp_xcpic with the picks in click order. Paths are read once
 * in onCreate into c_all_pic. Each grid cell draws its thumbnail through ImageManager2, with a
 * green background when its path is in c_sel_pic. Clicks toggle membership and redraw the grid; OK
 * writes the rows in one transaction and finishes with RESULT_OK, while Return finishes without a
 * result.
 */
package com.ixvevio.auyouwzs;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 本地图片多选：选中的图片按选择顺序写入 tmp_xcpic */
public class MutiPicSelect extends Activity {
	private List<String> c_all_pic = new ArrayList<String>();//本机图片
	/**
	 * List order becomes the iDesc value of each row, so it is the order callers read the pictures
	 * back in.
	 */
	private List<String> c_sel_pic = new ArrayList<String>();//已选图片(按顺序)
	/**
	 * Replaced by the c_go_num extra in onCreate; getInt gives 0 when the key is absent, and with
	 * 0 every click on an unpicked picture shows the limit toast.
	 */
	private int c_max_num = 1;//最多可选张数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the title bar to be dropped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutipicselect);
		pubapplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		c_max_num = bundle.getInt("c_go_num");
		((TextView) findViewById(R.id.txt_mutipicselect_title)).setText(bundle.getString("c_go_title"));
		//读取本机图片
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor leaves the grid empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				c_all_pic.add(cursor.getString(0));
			}
			cursor.close();
		}
		final GridView grd_mutipicselect_pic = (GridView) findViewById(R.id.grd_mutipicselect_pic);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return c_all_pic.size();
			}

			public Object getItem(int position) {
				return c_all_pic.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells may come from any position, so size, padding and background are
				// set again on every bind.
				ImageView img = (convertView != null) ? (ImageView) convertView : new ImageView(MutiPicSelect.this);
				img.setLayoutParams(new GridView.LayoutParams(96, 96));
				img.setPadding(6, 6, 6, 6);
				//选中的图片加绿框
				img.setBackgroundColor(c_sel_pic.contains(c_all_pic.get(position)) ? Color.GREEN : Color.TRANSPARENT);
				// Media store paths are not http addresses, so each bind decodes the file at 96x96
				// on the main thread.
				ImageManager2.from(MutiPicSelect.this).displayImage(img, c_all_pic.get(position), R.drawable.no_pic, 96, 96, 1, 1);
				return img;
			}
		};
		grd_mutipicselect_pic.setAdapter(adapter);
		grd_mutipicselect_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tmp_pic = c_all_pic.get(position);
				// Clicking a picked picture unpicks it even at the limit; a new pick beyond
				// c_max_num is refused with a toast and no redraw. With a limit of 3, clicking
				// positions 2, 0, 1, 3 keeps 2, 0, 1 in that order.
				if (c_sel_pic.contains(tmp_pic)) {
					c_sel_pic.remove(tmp_pic);
				} else if (c_sel_pic.size() >= c_max_num) {
					((pubapplication) getApplication()).showpubToast("最多只能选择" + c_max_num + "张图片！");
					return;
				} else {
					c_sel_pic.add(tmp_pic);
				}
				// Redraws so the green frames follow the selection.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_mutipicselect_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.btn_mutipicselect_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				saveSelect();
			}
		});
	}

	/** 已选图片写入 tmp_xcpic(先删除当前用户的旧记录) */
	private void saveSelect() {
		pubapplication app = (pubapplication) getApplication();
		// Nothing is written or returned when no picture is picked; the screen stays open.
		if (c_sel_pic.size() == 0) {
			app.showpubToast("请先选择图片！");
			return;
		}
		SQLiteDatabase db = app.pub_mOpenHelper.getWritableDatabase();
		// The delete and the inserts commit together; if any statement throws, the transaction is
		// not marked successful and the user's earlier rows stay.
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM tmp_xcpic WHERE cuid=?", new Object[] { app.c_pub_cur_user });
			// One timestamp shared by every row of this save.
			String tmp_date = app.GetNowDate(2);
			for (int i = 0; i < c_sel_pic.size(); i++) {
				// iDesc holds the 0-based pick order.
				db.execSQL("INSERT INTO tmp_xcpic (cuid, cpicpath, iDesc, cdate) VALUES (?, ?, ?, ?)",
						new Object[] { app.c_pub_cur_user, c_sel_pic.get(i), i, tmp_date });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		setResult(RESULT_OK);
		finish();
	}
}

/*
 * Lets a logged-in user pick up to three images by camera, gallery or a separate processing
 * screen, and publish them with a title. onCreate sends users with no login to the login screen.
 * Otherwise onInit wires the views, and the activity either fills slots from a semicolon-separated
 * "c_pic" extra through onPictoCF or opens the source chooser for slot 0. onActivityResult decodes
 * each request code into a source and a slot and stores the path in c_cur_pic, c_cur_pic1 or
 * c_cur_pic2. Publishing runs funchecksave, then load_Thread, whose worker calls savewebdata to
 * upload each filled slot and post it through savedetaildata.
 */
package com.ixvevio.auyouwzs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.auyouwzs.tools.MD5;
import com.ixvevio.auyouwzs.tools.MMAlert;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class UserPhotoAdd extends Activity {
	EditText edt_userphotoadd_title, edt_userphotoadd_text;
	ImageView img_userphotoadd_pic, img_userphotoadd_pic1,
			img_userphotoadd_pic2;
	/**
	 * Slot paths. An empty string marks an empty slot, and savewebdata skips any value of length
	 * one or less. c_cur_pic must be set before publishing is allowed.
	 */
	private String c_cur_pic = "";
	private String c_cur_pic1 = "";
	private String c_cur_pic2 = "";
	/**
	 * Offset used when rows from tmp_xcpic are spread over the slots in onActivityResult; the slot
	 * index starts at 1 minus this value.
	 */
	private int c_tmp_num = 0;
	// 关于加载展示控件
	private View loadshowFramelayout = null;
	/**
	 * Fixed file in the root of external storage that the camera writes into. Every capture
	 * overwrites it, and onActivityResult reads it back through this same reference.
	 */
	private File SD_CARD_PICFILE = null;

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userphotoadd);
		pubapplication.getInstance().addActivity(this);
		// On API levels above 10, the thread policy logs disk and network access on the main
		// thread, and the VM policy kills the process when a SQLite object is leaked.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork()
							.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		// 读取传递过来的图片
		c_cur_pic = getIntent().getExtras().getString("c_pic");
		// 处理接收过来的各种数据并显示出来
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			// An empty current user means nobody is logged in, so the login screen opens and this
			// activity finishes without building its views.
			Intent mainIntent = new Intent();
			mainIntent.setClass(UserPhotoAdd.this, UserLogin.class);
			startActivity(mainIntent);
			this.finish();
		} else {
			onInit();
			if (c_cur_pic.length() > 0) {
				// The field is cleared before onPictoCF runs, so the first usable entry of the
				// extra lands in slot 0 rather than after itself.
				String tmp_pic = c_cur_pic;
				c_cur_pic = "";
				onPictoCF(tmp_pic);
			} else {
				// No images were passed, so the source chooser opens at once for slot 0.
				startTakeaPicture(0);
			}
		}
	}

	/**
	 * Splits a semicolon list and puts each entry longer than one character into the first empty
	 * slot; entries beyond the three slots are dropped. Example: "a.jpg;;b.jpg" gives slot 0
	 * "a.jpg", slot 1 "b.jpg" and leaves slot 2 empty.
	 */
	private void onPictoCF(String tmp_pic) {
		String[] spic = tmp_pic.split(";");
		for (int i = 0; i < spic.length; i++) {
			if (spic[i].length() > 1) {
				if (c_cur_pic.length() == 0) {
					c_cur_pic = spic[i];
				} else if (c_cur_pic1.length() == 0) {
					c_cur_pic1 = spic[i];
				} else if (c_cur_pic2.length() == 0) {
					c_cur_pic2 = spic[i];
				}
			}
		}
		if (c_cur_pic.length() > 1) {
			ImageManager2.from(this).displayImage(img_userphotoadd_pic,
					c_cur_pic, R.drawable.panel_add_icon, 96, 96, 1, 1);
		}
		// A slot is shown when it holds an image or when the slot before it does, so one empty
		// slot follows the filled ones as the next add target. In the example above, slot 2
		// becomes visible as an empty add icon.
		if (c_cur_pic1.length() > 1) {
			ImageManager2.from(this).displayImage(img_userphotoadd_pic1,
					c_cur_pic1, R.drawable.panel_add_icon, 96, 96, 1, 1);
			img_userphotoadd_pic1.setVisibility(View.VISIBLE);
		} else if (c_cur_pic.length() > 1) {
			img_userphotoadd_pic1.setVisibility(View.VISIBLE);
		}
		if (c_cur_pic2.length() > 1) {
			ImageManager2.from(this).displayImage(img_userphotoadd_pic2,
					c_cur_pic2, R.drawable.panel_add_icon, 96, 96, 1, 1);
			img_userphotoadd_pic2.setVisibility(View.VISIBLE);
		} else if (c_cur_pic1.length() > 1) {
			img_userphotoadd_pic2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before onPictoCF or any result handling, since those use the image views and the
	 * SD_CARD_PICFILE it assigns.
	 */
	private void onInit() {
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout userphotoadd_RLayout = (RelativeLayout) findViewById(R.id.userphotoadd_RLayout);
		// The loading overlay is stacked over the whole layout and then hidden; closeloadshowpar
		// toggles it around the upload.
		userphotoadd_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// 关闭“正在处理中”
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_userphotoadd_hint = (TextView) findViewById(R.id.txt_userphotoadd_hint);
		txt_userphotoadd_hint.setText("上传图片大小说明");
		ImageView img_userphotoadd_pichint = (ImageView) findViewById(R.id.img_userphotoadd_pichint);
		ImageManager2.from(this).displayImage(img_userphotoadd_pichint,
				"http://www.appmaker.example/img/help/mppicup.png",
				R.drawable.loading, 480, 756, 1, 1);
		// 输入框
		edt_userphotoadd_title = (EditText) findViewById(R.id.edt_userphotoadd_title);
		edt_userphotoadd_title.setHint("请输入图片的简要说明");
		// The hint is removed while the field has focus and comes back on leaving only if nothing
		// was typed; the detail field below works the same way.
		edt_userphotoadd_title
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							edt_userphotoadd_title.setHint("");
						} else {
							if (edt_userphotoadd_title.length() == 0) {
								edt_userphotoadd_title.setHint("请输入图片的简要说明");
							}
						}
					}
				});
		edt_userphotoadd_text = (EditText) findViewById(R.id.edt_userphotoadd_text);
		// The detail field is hidden, so savewebdata reads whatever it holds, normally an empty
		// string.
		edt_userphotoadd_text.setVisibility(View.GONE);
		edt_userphotoadd_text.setHint("请输入图片的详细描述");
		edt_userphotoadd_text
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							edt_userphotoadd_text.setHint("");
						} else {
							if (edt_userphotoadd_text.length() == 0) {
								edt_userphotoadd_text.setHint("请输入图片的详细描述");
							}
						}
					}
				});
		img_userphotoadd_pic = (ImageView) findViewById(R.id.img_userphotoadd_pic);
		img_userphotoadd_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each slot passes its index 0, 1 or 2 so that the picked image can be routed back
				// to that slot.
				startTakeaPicture(0);
			}
		});
		img_userphotoadd_pic1 = (ImageView) findViewById(R.id.img_userphotoadd_pic1);
		// Slots 1 and 2 start hidden; onPictoCF reveals them as earlier slots fill.
		img_userphotoadd_pic1.setVisibility(View.GONE);
		img_userphotoadd_pic1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startTakeaPicture(1);
			}
		});
		img_userphotoadd_pic2 = (ImageView) findViewById(R.id.img_userphotoadd_pic2);
		img_userphotoadd_pic2.setVisibility(View.GONE);
		img_userphotoadd_pic2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startTakeaPicture(2);
			}
		});
		ImageView btn_userphotoadd_return = (ImageView) findViewById(R.id.btn_userphotoadd_return);
		btn_userphotoadd_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserPhotoAdd.this.finish();
			}
		});
		// 发布按钮
		ImageView btn_userphotoadd_save = (ImageView) findViewById(R.id.btn_userphotoadd_save);
		btn_userphotoadd_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				funchecksave();
			}
		});
		SD_CARD_PICFILE = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "wyx_android_tmpPhoto.jpg");
	}

	/**
	 * Runs on the main thread before the upload. An empty title becomes a placeholder text, and
	 * publishing needs slot 0 filled and a network connection.
	 */
	private void funchecksave() {
		if (edt_userphotoadd_title.getText().length() == 0) {
			edt_userphotoadd_title.setText("无");
		}
		if (c_cur_pic.length() != 0) {
			if (((pubapplication) getApplication()).isNetworkAvailable()) {
				load_Thread();
			} else {
				((pubapplication) getApplication())
						.showpubToast("对不起，网络错误无法保存！");
			}
		} else {
			((pubapplication) getApplication())
					.showpubToast("对不起，您还没有选择要上传的图片！");
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; message 1 hides
	 * the overlay.
	 */
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				closeloadshowpar(false);
				break;
			}
			}
		}
	};

	private void load_Thread() {
		// Shows the overlay on the main thread before savewebdata starts on the worker. Message 1
		// is sent after savewebdata returns, whatever its outcome.
		closeloadshowpar(true);
		Thread t = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				savewebdata();
				Message msg = new Message();
				msg.what = 1;
				load_handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		t.start();
	}

	/**
	 * Offers three sources. Camera results come back as 200 plus the slot and gallery results as
	 * 100 plus the slot, so gallery for slot 2 gives 102. The processing screen always returns
	 * RETURN_PICCL_CODE, and its result goes to slot 0 whichever slot was tapped.
	 */
	private void startTakeaPicture(final int tmp_control) {
		MMAlert.showAlert(UserPhotoAdd.this, getString(R.string.select_photo),
				getResources().getStringArray(R.array.select_photo_item_cl),
				"个性图片处理", new MMAlert.OnAlertSelectId() {
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0: {
							Intent cIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							cIntent.putExtra(
									MediaStore.Images.ImageColumns.ORIENTATION,
									0);
							// The camera writes the full image to SD_CARD_PICFILE instead of
							// returning it in the intent.
							cIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(SD_CARD_PICFILE));
							startActivityForResult(cIntent, tmp_control + 200);
							break;
						}
						case 1: {
							Intent localIntent = new Intent();
							localIntent.setType("image/*");
							localIntent
									.setAction("android.intent.action.GET_CONTENT");
							Intent localIntent2 = Intent.createChooser(
									localIntent, "选择图片");
							startActivityForResult(localIntent2,
									tmp_control + 100);
							break;
						}
						case 2: {
							Intent intent = new Intent();
							intent.setClass(
									UserPhotoAdd.this, PhotoCLView.class);
							startActivityForResult(intent, RETURN_PICCL_CODE);
							break;
						}
						default:
							break;
						}
					}
				});

	}

	/**
	 * Runs on the worker thread. Each filled slot is uploaded, and the returned name, empty on
	 * failure, is posted as a type "19" record. All records share the same title, text and date.
	 */
	private void savewebdata() {
		String tmp_title, tmp_text, tmp_date, tmp_upfile, tmp_pic;
		// Both counters start at 1. i_all grows for every slot tried and i_num for every failure,
		// so they stay equal only when every try failed. Example: three images with one failed
		// upload end with i_num 2 and i_all 4, so one failure is reported and the activity
		// finishes.
		int i_num = 1, i_all = 1;
		String[] upLoadPics = new String[3];
		upLoadPics[0] = c_cur_pic;
		upLoadPics[1] = c_cur_pic1;
		upLoadPics[2] = c_cur_pic2;
		tmp_title = edt_userphotoadd_title.getText().toString();
		tmp_text = edt_userphotoadd_text.getText().toString();
		tmp_date = ((pubapplication) getApplication()).GetNowDate(2);

		for (int i = 0; i < 3; i++) { // 可以准备多张的
			tmp_pic = upLoadPics[i];
			if (tmp_pic.length() > 1) {
				tmp_upfile = ((pubapplication) getApplication())
						.uploadPicFile_b(
								((pubapplication) getApplication()).c_pub_cur_user,
								"", 1, null, tmp_pic, "", "0", 640, 960, 100,
								1, 3, "");
				if (tmp_upfile.length() != 0) { // 上传文件成功后
					try {
						if (!savedetaildata("19", tmp_title, tmp_text, tmp_date,
								tmp_upfile,
								((pubapplication) getApplication()).c_pub_cur_user,
								((pubapplication) getApplication()).c_pub_cur_area,
								((pubapplication) getApplication()).c_pub_cur_areaname)) {
							i_num++;
							((pubapplication) getApplication())
									.showpubToast("提示：保存失败！");
						}
					} catch (Exception e) {
						// 如果出现异常
						i_num++;
						((pubapplication) getApplication())
								.showpubToast("提示：保存失败！");
					}
				} else {
					i_num++;
					((pubapplication) getApplication())
							.showpubToast("提示：图片上传失败！");
				}
				// 加载数
				i_all++;
			}
		}
		// When every upload fails, the method returns here and leaves the activity open with its
		// slots kept for another try.
		if (i_num == i_all) {
			((pubapplication) getApplication()).showpubToast("提示：图片上传失败！");
			return;
		} else {
			if (i_num > 1) {
				// i_num 从 1 开始计数，失败张数为 i_num - 1
				((pubapplication) getApplication()).showpubToast("提示：有"
						+ (i_num - 1) + "张图片上传失败！");
			}
			Message msg = new Message();
			msg.what = 2;
			load_handler.sendMessage(msg);
		}
		// Reached only when at least one image was saved; the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Posts one record as a form to the save URL and returns true only for a response of exactly
	 * "1". A response of "http_error_400" also shows the network error toast; any other response
	 * just gives false.
	 */
	private boolean savedetaildata(String tmp_lb, String tmp_title,
			String tmp_text, String tmp_date, String tmp_pic, String tmp_user,
			String tmp_area, String tmp_areaname) throws Exception {
		String c_ac;
		boolean tmp_return = false;
		if (tmp_user.length() == 0) {
			tmp_user = ((pubapplication) getApplication()).c_pub_cur_user;
		}
		// The check value is the lowercase MD5 of a fixed prefix, the type and GetNowDate(1), and
		// that date string is sent as c_acdate beside it.
		c_ac = MD5.lowMD5("ixvevio_savepuddata_" + tmp_lb
				+ ((pubapplication) getApplication()).GetNowDate(1));
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_uid", tmp_user);
		map.put("c_username",
				((pubapplication) getApplication()).c_pub_cur_name);
		map.put("c_userpic",
				((pubapplication) getApplication()).c_pub_cur_pic);
		map.put("c_usersex",
				((pubapplication) getApplication()).c_pub_cur_sex);
		map.put("c_date", tmp_date);
		map.put("c_title", tmp_title);
		map.put("c_text", tmp_text);
		if (tmp_pic.length() > 7) { // 如果图片超过7位则已经传递过图片
			if (!tmp_pic.substring(0, 7).equalsIgnoreCase("http://")
					&& tmp_pic.toLowerCase().indexOf(
							((pubapplication) getApplication()).c_cur_picup_domain) < 0) {
				tmp_pic = ((pubapplication) getApplication()).c_cur_picup_domain
						+ "/uploadfile/" + tmp_pic;
			}
		} else {
			tmp_pic = "";
		}
		map.put("c_pic", tmp_pic);
		map.put("i_sort", "2");
		map.put("c_ac", c_ac);
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));

		String tmp_weburl = ((pubapplication) getApplication()).c_cur_user_domain;
		// A per-user domain wins; the shared mobile domain is the fallback when it is empty.
		if (tmp_weburl.length() == 0) {
			tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		String returnid = pubfunc.sendPostRequest(tmp_weburl
				+ ((pubapplication) getApplication()).c_save_pubdata_m_url,
				map, "utf-8", 6);
		if (returnid.equalsIgnoreCase("http_error_400")) {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_loaderror));
		} else {
			if (returnid.equalsIgnoreCase("1")) {
				tmp_return = true;
			}
		}
		return tmp_return;
	}

	/**
	 * True shows the overlay and false hides it. It touches a view, so it must be called on the
	 * main thread.
	 */
	private void closeloadshowpar(boolean b_flag) {
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			loadshowFramelayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Request codes kept clear of the 100–102 and 200–202 ranges built from slot numbers.
	 */
	private final int RETURN_USERSJ_CODE = 1000;
	private final int RETURN_PICCL_CODE = 2000;

	/** 拍照或选图后处理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri result;
		switch (requestCode) {
		case 200:
		case 201:
		case 202:
			// The branch is entered on RESULT_OK, or whenever data is present even with another
			// result code.
			if (resultCode == RESULT_OK || (data != null)) {
				Cursor cursor = null;
				try {
					String path = "";
					Uri capturedImage = null;
					try {
						// The captured file is inserted into the media store so that its stored
						// file path can be read back by querying the returned URI.
						capturedImage = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
								SD_CARD_PICFILE.getAbsolutePath(), null, null));
					} catch (FileNotFoundException f) {
					}

					String[] proj = { MediaStore.Images.Media.DATA };
					ContentResolver cr = this.getContentResolver();
					cursor = cr.query(capturedImage, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					// Strips everything up to and including the first "/mnt", so
					// "/mnt/sdcard/DCIM/a.jpg" becomes "/sdcard/DCIM/a.jpg".
					if (path.indexOf("/mnt") >= 0) {
						path = path.substring(path.indexOf("/mnt") + 4);
					}
					cursor.close();
					// The request code picks the slot: 200 fills slot 0, 201 slot 1 and 202 slot
					// 2.
					switch (requestCode) {
					case 200: {
						c_cur_pic = path;
						ImageManager2.from(UserPhotoAdd.this).displayImage(
								img_userphotoadd_pic, c_cur_pic,
								R.drawable.loading, 96, 96, 1, 1);
						break;
					}
					case 201: {
						c_cur_pic1 = path;
						ImageManager2.from(UserPhotoAdd.this).displayImage(
								img_userphotoadd_pic1, c_cur_pic1,
								R.drawable.loading, 96, 96, 1, 1);
						break;
					}
					case 202: {
						c_cur_pic2 = path;
						ImageManager2.from(UserPhotoAdd.this).displayImage(
								img_userphotoadd_pic2, c_cur_pic2,
								R.drawable.loading, 96, 96, 1, 1);
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					// Any failure in the insert, the query or reading the row leaves the slot
					// unchanged. The cursor is closed here because the normal close was skipped.
					if (cursor != null) cursor.close();
				}
			}
			break;
		case 100:
		case 101:
		case 102:
			if (resultCode == RESULT_OK || (data != null)) {
				Cursor cursor = null;
				try {
					// A URI is taken only on RESULT_OK with data present; otherwise it is null.
					if (data == null || resultCode != RESULT_OK) {
						result = null;
					} else {
						result = data.getData();
					}
					String path = "";
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = getContentResolver().query(result, proj,
							null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					if (path.indexOf("/mnt") >= 0) {
						path = path.substring(path.indexOf("/mnt") + 4);
					}
					cursor.close();
					switch (requestCode) {
					case 100: {
						c_cur_pic = path;
						ImageManager2.from(UserPhotoAdd.this).displayImage(
								img_userphotoadd_pic, c_cur_pic,
								R.drawable.loading, 96, 96, 1, 1);
						break;
					}
					case 101: {
						c_cur_pic1 = path;
						ImageManager2.from(UserPhotoAdd.this).displayImage(
								img_userphotoadd_pic1, c_cur_pic1,
								R.drawable.loading, 96, 96, 1, 1);
						break;
					}
					case 102: {
						c_cur_pic2 = path;
						ImageManager2.from(UserPhotoAdd.this).displayImage(
								img_userphotoadd_pic2, c_cur_pic2,
								R.drawable.loading, 96, 96, 1, 1);
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					// Any failure in the lookup leaves the slot unchanged; the cursor is closed
					// here because the normal close was skipped.
					if (cursor != null) cursor.close();
				}
			}
			break;
		case RETURN_USERSJ_CODE:
			if (resultCode == RESULT_OK) {
				// Reads the current user's saved picture paths from tmp_xcpic, ordered by iDesc,
				// then cdate.
				SQLiteDatabase db = ((pubapplication) getApplication()).pub_mOpenHelper
						.getWritableDatabase();
				String sql = "SELECT cpicpath FROM tmp_xcpic where cuid=? order by iDesc,cdate";
				Cursor myCursor_read = db.rawQuery(sql,
						new String[] { ((pubapplication) getApplication()).c_pub_cur_user });
				if (myCursor_read.moveToFirst()) {
					// With c_tmp_num at 0, the first row fills slot 1 and the second fills slot 2.
					// Later rows fall to the default case and are ignored.
					int i = 1 - c_tmp_num;
					String db_tmp_picpath;
					do {
						db_tmp_picpath = myCursor_read.getString(myCursor_read
								.getColumnIndex("cpicpath"));
						switch (i) {
						case 0:
							c_cur_pic = db_tmp_picpath;
							ImageManager2.from(UserPhotoAdd.this).displayImage(
									img_userphotoadd_pic, c_cur_pic,
									R.drawable.loading, 96, 96, 1, 1);
							break;
						case 1:
							c_cur_pic1 = db_tmp_picpath;
							ImageManager2.from(UserPhotoAdd.this).displayImage(
									img_userphotoadd_pic1, c_cur_pic1,
									R.drawable.loading, 96, 96, 1, 1);
							break;
						case 2:
							c_cur_pic2 = db_tmp_picpath;
							ImageManager2.from(UserPhotoAdd.this).displayImage(
									img_userphotoadd_pic2, c_cur_pic2,
									R.drawable.loading, 96, 96, 1, 1);
							break;
						default:
							break;
						}
						i++; // 下一个
					} while (myCursor_read.moveToNext());
				}
				myCursor_read.close();
			}
			break;
		case RETURN_PICCL_CODE:
			if (resultCode == RESULT_OK){
				// The processing screen leaves its chosen path in the "Text" preferences under
				// "c_text". It always replaces slot 0, and a missing key gives null.
				SharedPreferences sp=getSharedPreferences("Text",MODE_PRIVATE);
				c_cur_pic=sp.getString("c_text", null);
				ImageManager2.from(UserPhotoAdd.this).displayImage(
						img_userphotoadd_pic, c_cur_pic,
						R.drawable.loading, 96, 96, 1, 1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Lets a logged-in user submit a text manuscript, with up to three pictures, for a task chosen on
 * an earlier screen. The task id, the publisher's id and the price arrive as intent extras. Each
 * picture slot opens a chooser for the camera, the gallery or a multi-select screen. c_cur_up_lb
 * records which slot is being filled, and onActivityResult stores the local path in that slot's
 * field and reveals the next slot. Saving runs on a worker thread: it uploads each stored picture,
 * posts the form to the server, then notifies load_handler on the main thread to hide the progress
 * overlay.
 */
package com.ixvevio.auyouwzs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvevio.auyouwzs.tools.MD5;
import com.ixvevio.auyouwzs.tools.MMAlert;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The three picture slots share one pattern: a thumbnail ImageView, a local path field and a
 * remote path field, and slots 2 and 3 each sit in a layout that starts hidden.
 */
public class RenWuGJAdd extends Activity {
	private EditText txt_renwugjadd_gjtext;//稿件文字
	private ImageView imt_renwugjadd_camera;//拍照缩略图
	private ImageView imt_renwugjadd_camera2;//拍照缩略图
	private ImageView imt_renwugjadd_camera3;//拍照缩略图
	private LinearLayout lay_renwugjadd_pic2;//图片area2
	private LinearLayout lay_renwugjadd_pic3;//图片area3
	/**
	 * Rebuilt on every camera pick from the external storage root and the slot number, so each
	 * slot has its own capture file; onActivityResult reads it back after the camera returns.
	 */
	private String SD_CARD_TEMP_FILE;//SD卡临时照片文件
	/**
	 * These three request codes tell onActivityResult whether the result came from the camera, the
	 * single-image chooser or the multi-select screen.
	 */
	final private int RETURN_PHOTO_CODE = 1005;
	final private int RETURN_LOCPIC_CODE = 1006;
	final private int RETURN_LOCPIC_CODE_MORE = 1007;
	/**
	 * A full-size overlay added over the root layout in onInit; closeloadshowpar shows it at once
	 * and hides it after a delay.
	 */
	private View loadshowFramelayout=null;//进度条层
	///传值
	private String c_cur_rw_id="";//选取的任务ID
	private String c_cur_rw_user="";//选取的任务发布人ID
	private String c_cur_rw_price="0";//选取的任务单价
	/**
	 * Slot index from 1 to 3, set by whichever thumbnail was tapped, which decides where the next
	 * returned picture is stored and which area is revealed.
	 */
	private int c_cur_up_lb=1;
	/**
	 * The local path is filled when a picture is picked; the remote path is filled only by a
	 * successful upload in saverwgjdata and is sent to the server, so a slot never used sends an
	 * empty string.
	 */
	private String c_cur_loc_uprwpic="";//当前选取的图片(本地)
	private String c_cur_web_uprwpic="";//当前选取的图片(远端)
	private String c_cur_loc_uprwpic2="";//当前选取的图片(本地)
	private String c_cur_web_uprwpic2="";//当前选取的图片(远端)
	private String c_cur_loc_uprwpic3="";//当前选取的图片(本地)
	private String c_cur_web_uprwpic3="";//当前选取的图片(远端)
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.renwugjadd);
		pubapplication.getInstance().addActivity(this);
       //API 10以上
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) {
	    // On API levels above 10, main-thread disk and network access is only logged, but leaked
	    // SQLite objects kill the process because of penaltyDeath.
	    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	    .detectDiskReads()
	    .detectDiskWrites()
	    .detectNetwork()   // or .detectAll() for all detectable problems
	    .penaltyLog()
	    .build());
	    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	    .detectLeakedSqlLiteObjects()
	    .penaltyLog()
	    .penaltyDeath()
	    .build());
		}
		// An empty current-user id means nobody is logged in, so the login screen is opened and
		// this screen closes without reading the extras.
		if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){//未登陆
			Intent mainIntent = new Intent();
			mainIntent.setClass(RenWuGJAdd.this, UserLogin.class);
			startActivity(mainIntent);
			finish();
		}else{//已登录
			// getString returns null for a missing key, so the length checks below assume the
			// caller always supplies all three extras.
			Bundle bundle = getIntent().getExtras();
			c_cur_rw_id = bundle.getString("c_go_rwid");//选取的任务ID
			c_cur_rw_user = bundle.getString("c_go_user");//选取的任务发布人ID
			c_cur_rw_price = bundle.getString("c_go_price");//选取的任务单价
			// An empty task id, publisher id or price shows an error toast and finishes the
			// activity.
			if (c_cur_rw_id.length()==0||c_cur_rw_user.length()==0||c_cur_rw_price.length()==0){
				((pubapplication)getApplication()).showpubToast("参数错误，无法提交稿件！");
				finish();
			}
			onInit();
		}
    }
    private void onInit() {
		// The loading overlay is inflated and added above all other views of the root layout, then
		// hidden until a save starts.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow,null);
		RelativeLayout renwugjadd_RLayout = (RelativeLayout) findViewById(R.id.renwugjadd_RLayout);//布局
		renwugjadd_RLayout.addView(loadshowFramelayout,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT); 
		loadshowFramelayout.setVisibility(View.GONE);//载入
		//编辑框
		txt_renwugjadd_gjtext = (EditText) findViewById(R.id.txt_renwugjadd_gjtext);
		// Only slot 1 is visible at first; storing a picture in slot 1 reveals area 2, and storing
		// one in slot 2 reveals area 3.
		lay_renwugjadd_pic2 = (LinearLayout) this.findViewById(R.id.lay_renwugjadd_pic2);//图片area2
		lay_renwugjadd_pic2.setVisibility(View.GONE);
		lay_renwugjadd_pic3 = (LinearLayout) this.findViewById(R.id.lay_renwugjadd_pic3);//图片area3
		lay_renwugjadd_pic3.setVisibility(View.GONE);
		//返回
		ImageView btn_renwugjadd_return = (ImageView) findViewById(R.id.btn_renwugjadd_return);
		btn_renwugjadd_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		ImageView btn_renwugjadd_save = (ImageView) findViewById(R.id.btn_renwugjadd_save);
		btn_renwugjadd_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Text is required and pictures are optional, so submission starts only when the
				// text box is non-empty.
				if (txt_renwugjadd_gjtext.getText().length()>0){
					load_Thread(1);
				}else{
					((pubapplication)getApplication()).showpubToast("请先输入您完成任务的稿件内容！");
				}
			}
		});
		imt_renwugjadd_camera = (ImageView) findViewById(R.id.imt_renwugjadd_camera);
		imt_renwugjadd_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Each thumbnail sets the slot index before opening the chooser, because the
				// chooser and onActivityResult both read it afterwards.
				c_cur_up_lb=1;
				startTakeaPicture();
			}
		});
		imt_renwugjadd_camera2 = (ImageView) findViewById(R.id.imt_renwugjadd_camera2);
		imt_renwugjadd_camera2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				c_cur_up_lb=2;
				startTakeaPicture();
			}
		});
		imt_renwugjadd_camera3 = (ImageView) findViewById(R.id.imt_renwugjadd_camera3);
		imt_renwugjadd_camera3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				c_cur_up_lb=3;
				startTakeaPicture();
			}
		});
    }
    
    /**
	 * 保存数据
	 */
	private void saverwgjdata(){
		//上传图片(失败时重试一次)
		if (c_cur_loc_uprwpic.length()!=0){
			// Runs on the worker thread started by load_Thread; an empty returned string is
			// treated as a failed upload.
			c_cur_web_uprwpic = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,"",1,null,c_cur_loc_uprwpic,"","",600,600,75,1,7,"");
			// One retry; if the second attempt is also empty, message 9 is sent and the method
			// returns before anything is posted.
			if (c_cur_web_uprwpic.length()==0){
			  c_cur_web_uprwpic = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,"",1,null,c_cur_loc_uprwpic,"","",600,600,75,1,7,"");
			  // After this early return, load_Thread still sends its own message 1, so the handler
			  // gets both 9 and 1, and each hides the overlay.
			  if (c_cur_web_uprwpic.length()==0){
			      Message msg = new Message();
			      msg.what = 9;
			      load_handler.sendMessage(msg);
			      return;
			    }
			}
		}
		if (c_cur_loc_uprwpic2.length()!=0){
			c_cur_web_uprwpic2 = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,"",1,null,c_cur_loc_uprwpic2,"","",600,600,75,1,7,"");
			if (c_cur_web_uprwpic2.length()==0){
			  c_cur_web_uprwpic2 = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,"",1,null,c_cur_loc_uprwpic2,"","",600,600,75,1,7,"");
			  if (c_cur_web_uprwpic2.length()==0){
			      Message msg = new Message();
			      msg.what = 9;
			      load_handler.sendMessage(msg);
			      return;
			    }
			}
		}
		if (c_cur_loc_uprwpic3.length()!=0){
			c_cur_web_uprwpic3 = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,"",1,null,c_cur_loc_uprwpic3,"","",600,600,75,1,7,"");
			if (c_cur_web_uprwpic3.length()==0){
			  c_cur_web_uprwpic3 = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,"",1,null,c_cur_loc_uprwpic3,"","",600,600,75,1,7,"");
			  if (c_cur_web_uprwpic3.length()==0){
			      Message msg = new Message();
			      msg.what = 9;
			      load_handler.sendMessage(msg);
			      return;
			    }
			}
		}
		// Replaces the worker thread's policy with a log-only one before the network post below.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) {
			closeStrictMode();//重设线程严格模式
		}
		String tmp_returnid="";
		boolean tmp_return=false;
		//15 稿件提交
	    String tmp_lb="15";
		// The first check value is the lowercase MD5 of a fixed prefix, the request type "15" and
		// the current date string from GetNowDate(1); the date string is sent as c_acdate too.
		String c_ac =MD5.lowMD5(("ixvevio_savepuddata_"+tmp_lb+((pubapplication)getApplication()).GetNowDate(1)));
		// The second check value hashes the task id, the publisher id and the submitting user's
		// id, in that order.
		String c_ac2 =MD5.lowMD5(("rwgjtj_"+c_cur_rw_id+c_cur_rw_user+((pubapplication)getApplication()).c_pub_cur_user));
		Map<String, String> map=new HashMap<String, String>();
        map.put("c_lb", tmp_lb);
        map.put("c_rwid", c_cur_rw_id);
        map.put("c_rwuserno", c_cur_rw_user);
        map.put("c_userno", ((pubapplication)getApplication()).c_pub_cur_user);
        map.put("c_username", ((pubapplication)getApplication()).c_pub_cur_name);
        map.put("c_userpic", ((pubapplication)getApplication()).c_pub_cur_pic);
        map.put("c_usersex", ((pubapplication)getApplication()).c_pub_cur_sex);
        map.put("c_rwpic", c_cur_web_uprwpic);
        map.put("c_rwpic2", c_cur_web_uprwpic2);
        map.put("c_rwpic3", c_cur_web_uprwpic3);
        map.put("c_rwtext", txt_renwugjadd_gjtext.getText().toString());
        map.put("c_price", c_cur_rw_price);
        map.put("c_ac",c_ac);
        map.put("c_ac2",c_ac2);
        map.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
        try {
        	// An empty preferred domain falls back to the default domain; the save path is
        	// appended to whichever is used.
        	String tmp_domain=((pubapplication)getApplication()).c_cur_hdshow_domain;//优先使用的域名
        	if (tmp_domain.length()==0){
        		tmp_domain=((pubapplication)getApplication()).c_pub_webdomain_m;//默认域名
        	}
        	// Posts the form as UTF-8; the last argument is passed through to
        	// pubfunc.sendPostRequest as given.
        	tmp_returnid=pubfunc.sendPostRequest(tmp_domain+((pubapplication)getApplication()).c_save_pubdata_m_url, map, "utf-8",6);
        	//判断返回是否是整数
        	if (((pubapplication)getApplication()).isNum(tmp_returnid)){
        		tmp_return=true;
        	}
          }catch(Exception e) {
        	  // When the post throws, the exception message, or "null" if there is none, becomes
        	  // the error code in the failure toast.
        	  tmp_returnid=String.valueOf(e.getMessage());
        }
        // On success the toast is shown and the activity finishes from the worker thread; on
        // failure the screen stays open so the user can edit and try again.
        if (tmp_return){
        	((pubapplication)getApplication()).showpubToast("稿件提交成功！");
    		finish();
        }else{
        	((pubapplication)getApplication()).showpubToast("稿件提交失败！请检查您提交的内容是否有误！错误代码："+tmp_returnid);
        }
	}
    
	/**
	 * 多线程
	 */
	private void load_Thread(int tmp_lb) {
		// The overlay is shown at once on the main thread, before the worker thread starts.
		closeloadshowpar(true);//显示进度条
		final int final_lb = tmp_lb;
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Gives the worker thread a Looper, which toasts shown by saverwgjdata need.
				Looper.prepare();//////////////////////子线程Toast
				Message msg = new Message();
				msg.what = final_lb;
				switch (final_lb){
				case 1:	
					saverwgjdata();//提交稿件
					break;
				}
				// Sent after the work returns, whether it succeeded, failed or returned early;
				// msg.what carries the job type, here 1.
				load_handler.sendMessage(msg);
				// quit is called before loop, so loop returns at once and the thread can end.
				Looper.myLooper().quit();//工作完成，退出子线程的消息循环
				Looper.loop();
			}
		});
		t.start();
	}
	/**
	 * handler返回
	 */

	private Handler load_handler = new Handler() {
		//@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because load_handler was created there; 1 marks a finished
			// save, and 9 marks a failed picture upload.
			switch (msg.what) {
			case 1:
				closeloadshowpar(false);//关闭进度条
				break;
			// Shown only when an upload failed twice; the form is not posted in that case.
			case 9:
				((pubapplication)getApplication()).showpubToast("作务截图上传失败！请稍等再试。");
				closeloadshowpar(false);//关闭进度条
				break;
			}
		}
	};
  /**
	 *显示或关闭进度条
	 */
	
	private void closeloadshowpar(boolean b_flag){
		if (b_flag){
			  // Showing is immediate while hiding waits one second, so a fast save still shows the
			  // overlay briefly.
			  loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
	      //关闭进度条
	      new Handler().postDelayed(new Runnable(){ 
		      // Runs on the main thread, since closeloadshowpar is called only from load_handler's
		      // main-thread messages.
		      public void run() { 
		    	  loadshowFramelayout.setVisibility(View.GONE);
		      } 
	      }, 1000); //特定时间后运行
		}
	}

	//调用手机摄像头或图片
    private void startTakeaPicture(){
        MMAlert.showAlert(RenWuGJAdd.this, getString(R.string.select_photo),
                getResources().getStringArray(R.array.select_photo_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0://拍照
                          //SD卡根目录(缓存)
                        	SD_CARD_TEMP_FILE = Environment.getExternalStorageDirectory() + File.separator +"wyx_android_tmpPhoto"+c_cur_up_lb+".jpg";
                        	Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        	// The camera writes the full image to the EXTRA_OUTPUT file, which is
                        	// why the result handler reads that file rather than the returned
                        	// intent.
                        	cIntent.putExtra("orientation", 0); 
                        	cIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        			Uri.fromFile(new File(SD_CARD_TEMP_FILE)));
                        	startActivityForResult(cIntent, RETURN_PHOTO_CODE);
                            break;
                        case 1://选择图片
                            Intent localIntent = new Intent();
                            localIntent.setType("image/*");
                            localIntent.setAction("android.intent.action.GET_CONTENT");
                            Intent localIntent2 = Intent.createChooser(localIntent, "选择图片");
                            startActivityForResult(localIntent2, RETURN_LOCPIC_CODE);
                            break;
                        case 2://选择多张图片
                        	//显示本地图片多选
                        	int tmp_num = 4-c_cur_up_lb;
                    		Intent intent = new Intent();
                    		intent.setClass(RenWuGJAdd.this, MutiPicSelect.class);
                    		Bundle bundle = new Bundle();
                    		// The selected pictures come back through the tmp_xcpic table, not the
                    		// intent, and are read when RETURN_LOCPIC_CODE_MORE arrives.
                    		bundle.putInt("c_go_lb",2);
                    		bundle.putInt("c_go_num",tmp_num);
                    		bundle.putString("c_go_title","图片选择(最多"+tmp_num+"张)");
                    		intent.putExtras(bundle);
                    		startActivityForResult(intent,RETURN_LOCPIC_CODE_MORE);
                          break;
                        default:
                            break;
                        }
                    }
                });
    }
  
    /**
     * 获取图像并显示缩略图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // All three branches turn the result into a local file path, store it in the slot chosen
        // by c_cur_up_lb and draw a 50 by 50 thumbnail.
        switch (requestCode) {	
            case RETURN_LOCPIC_CODE:
                if (resultCode == RESULT_OK && intent != null) {
                    Cursor cursor = null;
                    try {
                        Uri result = intent.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                          ContentResolver cr = getContentResolver();
                          cursor = cr.query(result, proj, null, null, null);
                          // Resolves the chosen content URI to a file path through the MediaStore
                          // DATA column; any exception closes the cursor and leaves the slot
                          // unchanged.
                          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                          cursor.moveToFirst();
                          String path = cursor.getString(column_index);
                          // Cuts everything up to and including the first "/mnt":
                          // "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg".
                          if (path.indexOf("/mnt")>=0){
                        	  path = path.substring(path.indexOf("/mnt")+4);//去掉/mnt前缀
                          }
                          switch (c_cur_up_lb){
                          case 1:
                          	//显示图片并记录当前选择的图片地址
                      		c_cur_loc_uprwpic = path;
                      		if (c_cur_loc_uprwpic.length()>0){
                      		//显示缩略图(50*50)
                      		ImageManager2.from(this).displayImage(imt_renwugjadd_camera,c_cur_loc_uprwpic,R.drawable.no_pic, 50, 50, 1, 1);
                      		}
                      		// Filling slot 1 reveals area 2, so the user can add a second picture.
                      		lay_renwugjadd_pic2.setVisibility(View.VISIBLE);
                            break;
                          case 2:
                        	  //显示图片并记录当前选择的图片地址
                        		c_cur_loc_uprwpic2 = path;
                        		if (c_cur_loc_uprwpic2.length()>0){
                        		//显示缩略图(50*50)
                        		ImageManager2.from(this).displayImage(imt_renwugjadd_camera2,c_cur_loc_uprwpic2,R.drawable.no_pic, 50, 50, 1, 1);
                        		}
                        		// Filling slot 2 reveals area 3; slot 3 is the last, so nothing
                        		// more is revealed.
                        		lay_renwugjadd_pic3.setVisibility(View.VISIBLE);
                              break;
                          case 3:
                        	  //显示图片并记录当前选择的图片地址
                        		c_cur_loc_uprwpic3 = path;
                        		if (c_cur_loc_uprwpic3.length()>0){
                        		//显示缩略图(50*50)
                        		ImageManager2.from(this).displayImage(imt_renwugjadd_camera3,c_cur_loc_uprwpic3,R.drawable.no_pic, 50, 50, 1, 1);
                        		}
                                break;
                            }
                          cursor.close();
                    } catch (Exception e) {
                    	if (cursor != null) cursor.close();
                    	return;
                    }
                }
                break;
            case RETURN_PHOTO_CODE://拍照
                if (resultCode == RESULT_OK) {
                    Cursor cursor1 = null;
                    try {
                        File f = new File(SD_CARD_TEMP_FILE);
                        Uri capturedImage=null ;
                        try {
                        // Copies the captured file into the MediaStore and turns the returned
                        // string into a content URI, so the path can be looked up the same way as
                        // a gallery pick.
                        capturedImage = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
                        } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        }

                        //拍完照返回取得图片的路径
                        String[] proj1 = {MediaStore.Images.Media.DATA}; 
                       // If insertImage threw FileNotFoundException, capturedImage is still null;
                       // the outer catch then closes the cursor and leaves the slot unchanged.
                       cursor1 =getContentResolver().query(capturedImage,proj1, null, null, null); 
                       int column_index1 = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
                       cursor1.moveToFirst(); 
                       String path1= cursor1.getString(column_index1);
                       if (path1.indexOf("/mnt")>=0){
                    	   path1 = path1.substring(path1.indexOf("/mnt")+4);//去掉/mnt前缀
                       }
                         switch (c_cur_up_lb){
                          case 1:
                        	  //记录当前图片
                        	  c_cur_loc_uprwpic = path1;
                        	  if (c_cur_loc_uprwpic.length()>0){
     	                      //显示缩略图(50*50)
     	                      ImageManager2.from(this).displayImage(imt_renwugjadd_camera,c_cur_loc_uprwpic,R.drawable.no_pic, 50, 50, 1, 1);
                        	  }
     	                      lay_renwugjadd_pic2.setVisibility(View.VISIBLE);
                        	  break;
                          case 2:
                        	  //记录当前图片
                        	  c_cur_loc_uprwpic2 = path1;
                        	  if (c_cur_loc_uprwpic2.length()>0){
     	                      //显示缩略图(50*50)
     	                      ImageManager2.from(this).displayImage(imt_renwugjadd_camera2,c_cur_loc_uprwpic2,R.drawable.no_pic, 50, 50, 1, 1);
                        	  }
     	                      lay_renwugjadd_pic3.setVisibility(View.VISIBLE);
                              break;
                          case 3:
                        	 //记录当前图片
                        	  c_cur_loc_uprwpic3 = path1;
                        	  if (c_cur_loc_uprwpic3.length()>0){
     	                      //显示缩略图(50*50)
     	                      ImageManager2.from(this).displayImage(imt_renwugjadd_camera3,c_cur_loc_uprwpic3,R.drawable.no_pic, 50, 50, 1, 1);
                        	  }
                        	  break;
                         }
                       cursor1.close();
                    } catch (Exception e) {
                    	if (cursor1 != null) cursor1.close();
                    }
                }
                break;
                case RETURN_LOCPIC_CODE_MORE:
                    if (resultCode == RESULT_OK || intent != null) {
                    //取数据库地址显示图片
                    Cursor myCursor_read = null;
                    try {
                    //打开数据库
                    SQLiteDatabase db = ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase(); 
                    //读取已选图片
                    String sql="SELECT cpicpath FROM tmp_xcpic where cuid=? order by iDesc,cdate";
                    // Rows are the current user's selections in iDesc then cdate order, and they
                    // fill slots in that order.
                    myCursor_read =db.rawQuery(sql, new String[]{((pubapplication)getApplication()).c_pub_cur_user});
                    if(myCursor_read.moveToFirst()){
                       // Fills slots from the tapped slot upward: tapping slot 2 with three rows
                       // fills slots 2 and 3, and the third row matches no case and is skipped.
                       int i=c_cur_up_lb;
                    	do{
                      	  String db_tmp_picpath = myCursor_read.getString(myCursor_read.getColumnIndex("cpicpath"));
                      	  switch (i){
                          case 1:
                        	  //记录当前图片
                        	  c_cur_loc_uprwpic = db_tmp_picpath;
     	                      //显示缩略图(50*50)
     	                      ImageManager2.from(this).displayImage(imt_renwugjadd_camera,c_cur_loc_uprwpic,R.drawable.no_pic, 50, 50, 1, 1);
     	                      lay_renwugjadd_pic2.setVisibility(View.VISIBLE);
                        	  break;
                          case 2:
                        	  //记录当前图片
                        	  c_cur_loc_uprwpic2 = db_tmp_picpath;
     	                      //显示缩略图(50*50)
     	                      ImageManager2.from(this).displayImage(imt_renwugjadd_camera2,c_cur_loc_uprwpic2,R.drawable.no_pic, 50, 50, 1, 1);
     	                      lay_renwugjadd_pic3.setVisibility(View.VISIBLE);
                              break;
                          case 3:
                        	 //记录当前图片
                        	  c_cur_loc_uprwpic3 = db_tmp_picpath;
     	                      //显示缩略图(50*50)
     	                      ImageManager2.from(this).displayImage(imt_renwugjadd_camera3,c_cur_loc_uprwpic3,R.drawable.no_pic, 50, 50, 1, 1);
                        	  break;
                         }
                      	  // The index keeps rising past 3 while rows remain; those extra rows fall
                      	  // through the switch without effect.
                      	  i++;
                      	}while(myCursor_read.moveToNext()); 
                    }
                    // The database from getWritableDatabase is left open and only the cursor is
                    // closed, which matters under the leaked-SQLite StrictMode check set in
                    // onCreate.
                    myCursor_read.close();
                    } catch (Exception e) {
                    	if (myCursor_read != null) myCursor_read.close();
                    	return;
                    }
                    }
                    break;
        }
    }

	/*** 重设线程的StrictMode策略(只记录日志)  */
	public static void closeStrictMode() {
		// Static and applies only to the calling thread, so calling it from the save worker
		// changes only that thread's policy.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
	}
	//友盟统计代码
	@Override
	protected void onResume() {
	  //统计时长
		super.onResume();
	    // Paired with onPause so the analytics agent can time each visit to this screen.
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	   super.onPause();
	   // Called after super.onPause, matching the onResume call, so each visit is timed from
	   // resume to pause.
	   MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onDestroy() {
       super.onDestroy();
    }
    
}

/*
 * Takes a user number and a name, both trimmed, and stores them in the application's
 * c_pub_cur_user and c_pub_cur_name, then closes; nothing is checked against a server. An empty
 * number shows a toast and keeps the screen open, while an empty name is accepted.
 */
package com.ixvevio.auyouwzs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/** 用户登录：设置当前用户后关闭(没有登录服务器可问) */
public class UserLogin extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		pubapplication.getInstance().addActivity(this);
		final EditText edt_userlogin_user = (EditText) findViewById(R.id.edt_userlogin_user);
		final EditText edt_userlogin_name = (EditText) findViewById(R.id.edt_userlogin_name);
		findViewById(R.id.btn_userlogin_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pubapplication app = (pubapplication) getApplication();
				// Trimmed, so spaces alone count as empty.
				String tmp_user = edt_userlogin_user.getText().toString().trim();
				if (tmp_user.length() == 0) {
					app.showpubToast("请输入用户编号！");
					return;
				}
				app.c_pub_cur_user = tmp_user;
				app.c_pub_cur_name = edt_userlogin_name.getText().toString().trim();
				finish();
			}
		});
	}
}

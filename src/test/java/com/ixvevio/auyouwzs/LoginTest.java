/*
 * Checks that both submit screens turn away a caller with no current user by starting UserLogin
 * and finishing. It also checks that UserLogin refuses an empty number and otherwise stores the
 * number and name in the application before closing. The extras given are ones the screens accept
 * in other tests, so the empty user alone causes the redirect.
 */
package com.ixvevio.auyouwzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTestBase {

	/** With nobody logged in, the screen opens UserLogin and closes. */
	private void assertGate(Class<? extends Activity> screen, Intent intent) {
		// setup runs the whole create, start and resume cycle, so a redirect made there is already
		// recorded.
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals(UserLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bothScreensSendAVisitorToLoginWhichSetsTheUser() {
		// ScreenTestBase logs in user 1001; this clears it.
		app.c_pub_cur_user = "";
		assertGate(RenWuGJAdd.class, new Intent(app, RenWuGJAdd.class)
				.putExtra("c_go_rwid", "77").putExtra("c_go_user", "2002").putExtra("c_go_price", "5"));
		assertGate(UserPhotoAdd.class, new Intent(app, UserPhotoAdd.class).putExtra("c_pic", ""));

		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		login.findViewById(R.id.btn_userlogin_login).performClick();
		assertEquals("请输入用户编号！", ShadowToast.getTextOfLatestToast());
		// The screen stays open after a refused attempt, so it can be retried.
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.edt_userlogin_user)).setText("1002");
		((EditText) login.findViewById(R.id.edt_userlogin_name)).setText("李四");
		login.findViewById(R.id.btn_userlogin_login).performClick();
		assertEquals("1002", app.c_pub_cur_user);
		assertEquals("李四", app.c_pub_cur_name);
		assertTrue(login.isFinishing());
	}
}

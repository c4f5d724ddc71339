/*
 * Drives the photo upload screen. Its c_pic extra, a semicolon-separated list of file paths, fills
 * the picture slots, and its save uploads each picture and posts one record per picture. The tests
 * check the stored records and files, the refusals for no picture, no network and server errors,
 * and the three ways to fill a slot: camera, gallery, and PhotoCLView's processed picture read
 * back from SharedPreferences.
 */
package com.ixvevio.auyouwzs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPhotoAddTest extends ScreenTestBase {

	/**
	 * c_pic holds paths joined by ";", or "" for none.
	 */
	private UserPhotoAdd start(String pics) {
		Intent intent = new Intent(app, UserPhotoAdd.class).putExtra("c_pic", pics);
		return Robolectric.buildActivity(UserPhotoAdd.class, intent).setup().get();
	}

	@Test
	public void uploadsEachPictureWithItsCaptionAndCloses() throws Exception {
		// Uploads use the picture domain when it is set; here both domains name the same local
		// server.
		app.c_cur_picup_domain = server.address();
		UserPhotoAdd a = start(jpeg("a.jpg", 40, 30) + ";" + jpeg("b.jpg", 30, 40));
		assertEquals("上传图片大小说明", ((TextView) a.findViewById(R.id.txt_userphotoadd_hint)).getText().toString());
		// Each path shows in its own slot at its own size, and the slot after the last filled one
		// is visible.
		assertEquals("40x30", shown((ImageView) a.findViewById(R.id.img_userphotoadd_pic)));
		assertEquals("30x40", shown((ImageView) a.findViewById(R.id.img_userphotoadd_pic1)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_userphotoadd_pic2).getVisibility());
		a.findViewById(R.id.btn_userphotoadd_save).performClick(); // empty title
		// The uploads run in background threads; finishing marks the end of the save.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, server.records.size());
		for (Map<String, String> r : server.records) {
			assertEquals("19", r.get("c_lb"));
			assertEquals("1001", r.get("c_uid"));
			// An empty title is sent as a fixed placeholder text.
			assertEquals("无", r.get("c_title"));
			String prefix = server.address() + "/uploadfile/";
			// c_pic is a full address under the server's /uploadfile/, and the file behind it must
			// exist in web/uploadfile.
			assertTrue(r.get("c_pic").startsWith(prefix));
			assertTrue(new File(tmp.getRoot(), "web/uploadfile/" + r.get("c_pic").substring(prefix.length())).isFile());
		}
	}

	@Test
	public void saveRefusals() throws Exception {
		// no picture (an empty c_pic opens the chooser at once)
		UserPhotoAdd a = start("");
		// An empty c_pic opens the chooser at once; dismissing it leaves every slot empty.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		a.findViewById(R.id.btn_userphotoadd_save).performClick();
		assertEquals("对不起，您还没有选择要上传的图片！", ShadowToast.getTextOfLatestToast());
		// no network
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept to be restored once the no-network case is done.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		UserPhotoAdd b = start(jpeg("a.jpg", 40, 30));
		b.findViewById(R.id.btn_userphotoadd_save).performClick();
		assertEquals("对不起，网络错误无法保存！", ShadowToast.getTextOfLatestToast());
		// Refused before any upload, so the screen stays open.
		assertFalse(b.isFinishing());
		// the server refuses the record, then the upload: counted as failures, the screen stays
		shadowOf(cm).setActiveNetworkInfo(network);
		app.c_save_pubdata_m_url = "/nosuchpage";
		// Both rounds must end with the upload failure toast; only round 0, with the server still
		// running, also shows the save failure toast. The server is stopped after round 0.
		for (int i = 0; i < 2; i++) {
			// Reset so each round's checks see only that round's toasts.
			ShadowToast.reset();
			b.findViewById(R.id.btn_userphotoadd_save).performClick();
			waitFor(() -> "提示：图片上传失败！".equals(ShadowToast.getTextOfLatestToast()));
			// Waits for the screen's threads to end, so no late toast lands in the next round.
			waitFor(() -> workersDone(UserPhotoAdd.class));
			assertEquals(i == 0, ShadowToast.showedToast("提示：保存失败！"));
			assertFalse(b.isFinishing());
			server.stop();
		}
		// Nothing reached the record store in either round.
		assertTrue(server.records.isEmpty());
	}

	@Test
	public void picturesFromGalleryAndCameraFillTheirSlots() throws Exception {
		UserPhotoAdd a = start("");
		// The third entry opens PhotoCLView instead of multi-pick.
		assertArrayEquals(new CharSequence[] { "拍照", "选择图片", "个性图片处理" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		choose(0);
		cameraResult(a, 20, 30);
		assertEquals("20x30", shown((ImageView) a.findViewById(R.id.img_userphotoadd_pic)));
		// Tapping the second slot opens the chooser for that slot.
		a.findViewById(R.id.img_userphotoadd_pic1).performClick();
		choose(1);
		galleryResult(a, jpeg("b.jpg", 30, 40));
		assertEquals("30x40", shown((ImageView) a.findViewById(R.id.img_userphotoadd_pic1)));
	}

	@Test
	public void processedPictureFillsTheFirstSlot() throws Exception {
		UserPhotoAdd a = start("");
		choose(2);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PhotoCLView.class.getName(), request.getComponent().getClassName());
		PhotoCLView p = Robolectric.buildActivity(PhotoCLView.class, request).setup().get();
		// OK before any picture only shows a toast.
		p.findViewById(R.id.btn_photoclview_ok).performClick();
		assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast());
		// PhotoCLView's own chooser request is answered with a 40x20 picture.
		galleryResult(p, jpeg("c.jpg", 40, 20));
		p.findViewById(R.id.btn_photoclview_rotate).performClick();
		// After one turn the saved JPEG must be 20x40.
		p.findViewById(R.id.btn_photoclview_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		String path = app.getSharedPreferences("Text", Context.MODE_PRIVATE).getString("c_text", "");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		assertEquals("image/jpeg 20x40", opts.outMimeType + " " + opts.outWidth + "x" + opts.outHeight);
		// The result carries no data, so the picture reaches the first slot through the c_text
		// preference.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("20x40", shown((ImageView) a.findViewById(R.id.img_userphotoadd_pic)));
	}
}

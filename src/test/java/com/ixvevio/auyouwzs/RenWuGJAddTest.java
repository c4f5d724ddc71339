/*
 * Drives the hand-in screen through its picture slots and its save, using ScreenTestBase's media
 * provider, camera and web server. A successful save must leave exactly one record on the server.
 * Its fields come from the extras, the logged-in user, the text and the uploaded file names, with
 * empty strings for unused slots. Refusals cover empty text, an error page, a failed upload and an
 * empty extra. The multi-pick test follows MutiPicSelect's result back into the slots in pick
 * order.
 */
package com.ixvevio.auyouwzs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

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
public class RenWuGJAddTest extends ScreenTestBase {

	/**
	 * The screen is fully set up before it is returned.
	 */
	private RenWuGJAdd start(String rwid, String user, String price) {
		Intent intent = new Intent(app, RenWuGJAdd.class)
				.putExtra("c_go_rwid", rwid).putExtra("c_go_user", user).putExtra("c_go_price", price);
		return Robolectric.buildActivity(RenWuGJAdd.class, intent).setup().get();
	}

	/** Picks a picture from the gallery for a slot (1 to 3). */
	private void galleryPicture(RenWuGJAdd a, int slot, String path) {
		// Slot n maps to the nth camera button; slot 0 or 4 would throw out of bounds.
		int[] ids = { R.id.imt_renwugjadd_camera, R.id.imt_renwugjadd_camera2, R.id.imt_renwugjadd_camera3 };
		a.findViewById(ids[slot - 1]).performClick();
		// Entry 1 of the chooser picks from the gallery.
		choose(1);
		galleryResult(a, path);
	}

	private void save(RenWuGJAdd a, String text) {
		((EditText) a.findViewById(R.id.txt_renwugjadd_gjtext)).setText(text);
		a.findViewById(R.id.btn_renwugjadd_save).performClick();
	}

	@Test
	public void handsInTextAndPicturesAndCloses() throws Exception {
		RenWuGJAdd a = start("77", "2002", "5");
		galleryPicture(a, 1, jpeg("a.jpg", 40, 30));
		galleryPicture(a, 2, jpeg("b.jpg", 30, 40));
		save(a, "稿件内容");
		// Two waits, first for the screen to finish and then for no thread to be left in its inner
		// classes, so the record and the toast are final before the checks.
		waitFor(a::isFinishing);
		waitFor(() -> workersDone(RenWuGJAdd.class)); // the hand-in's thread ends
		assertEquals("稿件提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.records.size());
		Map<String, String> r = server.records.get(0);
		// c_lb is 15 for a hand-in, while UserPhotoAddTest expects 19.
		assertEquals("15", r.get("c_lb"));
		assertEquals("77", r.get("c_rwid"));
		assertEquals("2002", r.get("c_rwuserno"));
		assertEquals("5", r.get("c_price"));
		// c_userno is the user logged in by ScreenTestBase, not the c_go_user extra.
		assertEquals("1001", r.get("c_userno"));
		assertEquals("稿件内容", r.get("c_rwtext"));
		File uploads = new File(tmp.getRoot(), "web/uploadfile");
		// Stored names are relative to web/uploadfile, under the folder the server was given.
		assertTrue(new File(uploads, r.get("c_rwpic")).isFile());
		assertTrue(new File(uploads, r.get("c_rwpic2")).isFile());
		// The third slot was never filled, so its field is sent empty.
		assertEquals("", r.get("c_rwpic3"));
	}

	@Test
	public void handInRefusals() throws Exception {
		// empty text: a toast, nothing posted
		RenWuGJAdd a = start("77", "2002", "5");
		save(a, "");
		assertEquals("请先输入您完成任务的稿件内容！", ShadowToast.getTextOfLatestToast());
		// the server answers an error: its answer is shown, the screen stays
		app.c_save_pubdata_m_url = "/nosuchpage";
		save(a, "稿件内容");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("稿件提交失败"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("http_error_404"));
		assertFalse(a.isFinishing());
		// a picture that can't be uploaded twice
		galleryPicture(a, 1, jpeg("a.jpg", 40, 30));
		// Stopping the server makes the picture upload fail, and then the record must not be sent.
		server.stop();
		save(a, "稿件内容");
		waitFor(() -> "作务截图上传失败！请稍等再试。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.records.isEmpty());
		// an empty extra
		RenWuGJAdd b = start("77", "", "5");
		assertEquals("参数错误，无法提交稿件！", ShadowToast.getTextOfLatestToast());
		assertTrue(b.isFinishing());
	}

	@Test
	public void picturesFromGalleryAndCameraFillTheirSlots() throws Exception {
		RenWuGJAdd a = start("77", "2002", "5");
		a.findViewById(R.id.imt_renwugjadd_camera).performClick();
		// The chooser offers camera, gallery and multi-pick at indexes 0, 1 and 2.
		assertArrayEquals(new CharSequence[] { "拍照", "选择图片", "选择多张图片" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		choose(1);
		galleryResult(a, "/mnt" + jpeg("a.jpg", 40, 30)); // the "/mnt" prefix is cut
		// A 40x30 picture is shown unchanged, so small pictures are not enlarged.
		assertEquals("40x30", shown((ImageView) a.findViewById(R.id.imt_renwugjadd_camera)));
		// Filling slot 1 reveals only the row of slot 2; slot 3 appears after slot 2 is filled.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_renwugjadd_pic2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lay_renwugjadd_pic3).getVisibility());
		a.findViewById(R.id.imt_renwugjadd_camera2).performClick();
		choose(0);
		// Writes a 20x30 JPEG at the capture intent's EXTRA_OUTPUT path.
		cameraResult(a, 20, 30);
		assertEquals("20x30", shown((ImageView) a.findViewById(R.id.imt_renwugjadd_camera2)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_renwugjadd_pic3).getVisibility());
	}

	@Test
	public void severalPicturesChosenAtOnceFillTheSlotsInOrder() throws Exception {
		for (int i = 1; i <= 4; i++) {
			// Pictures of 10x10, 20x10, 30x10 and 40x10 are added before the screen starts, so
			// MutiPicSelect's query sees them at positions 0 to 3.
			media.add(jpeg("p" + i + ".jpg", 10 * i, 10));
		}
		RenWuGJAdd a = start("77", "2002", "5");
		a.findViewById(R.id.imt_renwugjadd_camera).performClick();
		choose(2);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MutiPicSelect.class.getName(), request.getComponent().getClassName());
		// Three empty slots, so the limit passed is 3.
		assertEquals(3, request.getIntExtra("c_go_num", 0));
		MutiPicSelect m = Robolectric.buildActivity(MutiPicSelect.class, request).setup().get();
		GridView grid = m.findViewById(R.id.grd_mutipicselect_pic);
		// Picks positions 2, 0 and 1; the fourth click, on 3, exceeds the limit and only shows the
		// toast.
		for (int position : new int[] { 2, 0, 1, 3 }) {
			grid.performItemClick(null, position, position);
		}
		assertEquals("最多只能选择3张图片！", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.btn_mutipicselect_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		// The result carries no data, so the picks reach the screen only through the tmp_xcpic
		// rows MutiPicSelect wrote.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
		// Slots follow pick order: position 2 (30x10), then 0 (10x10), then 1 (20x10).
		assertEquals("30x10", shown((ImageView) a.findViewById(R.id.imt_renwugjadd_camera)));
		assertEquals("10x10", shown((ImageView) a.findViewById(R.id.imt_renwugjadd_camera2)));
		assertEquals("20x10", shown((ImageView) a.findViewById(R.id.imt_renwugjadd_camera3)));
	}
}

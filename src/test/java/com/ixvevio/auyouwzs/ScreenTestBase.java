/*
 * Common setup for the screen tests. Each test gets a fresh web server created with port 0 on a
 * temporary folder, the default domain pointed at it, user 1001 logged in, and a media content
 * provider registered under the authority "media". Helpers make real JPEG files, answer the
 * screens' gallery and camera requests through the activity's shadow, read back the size of a
 * shown bitmap, and pump the main looper while background threads finish. galleryResult and
 * cameraResult take the next started request, so a screen action that starts an activity for
 * result must come first.
 */
package com.ixvevio.auyouwzs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import webserver.WebServer;

/** The host's part: the device's media store, the camera, the web server's stand-in, a logged-in user. */
public abstract class ScreenTestBase {
	/**
	 * A fresh folder per test; the server's files and uploads live under it.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	protected pubapplication app;
	protected WebServer server;
	protected MediaStoreProvider media;

	@Before
	public void setUpHost() throws Exception {
		// Robolectric's application is the app's pubapplication, so its fields can be set
		// directly.
		app = (pubapplication) RuntimeEnvironment.getApplication();
		server = new WebServer(0, tmp.newFolder("web"));
		// uploadPicFile_b falls back to this domain when c_cur_picup_domain is empty, so uploads
		// reach the local server.
		app.c_pub_webdomain_m = server.address();
		app.c_pub_cur_user = "1001";
		app.c_pub_cur_name = "张三";
		// MediaStore's content URIs use the "media" authority, so their queries reach this
		// provider.
		media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@After
	public void tearDownHost() {
		server.stop();
		app.pub_mOpenHelper.close();
	}

	/** A real JPEG of the given size in external storage. */
	protected static String jpeg(String name, int width, int height) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// Red fill at quality 90; reusing a name overwrites the earlier file.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getAbsolutePath();
	}

	/** Taps a chooser entry of the dialog the screen shows. */
	protected static void choose(int entry) {
		// Works on the latest dialog, so call it right after the tap that shows the chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** Plays the gallery: the picture at path comes back for the started request. */
	protected void galleryResult(Activity activity, String path) {
		// Consumes the next started-for-result intent and answers it with a content URI whose
		// single DATA row is path.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(media.add(path)));
	}

	/** Plays the camera: writes a picture where the capture intent asks, then answers OK. */
	protected static void cameraResult(Activity activity, int width, int height) throws Exception {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(jpeg("camera.jpg", width, height));
		// Moves the JPEG to the path named in EXTRA_OUTPUT; the assert trips if renameTo fails.
		assertTrue(f.renameTo(new File(out.getPath())));
		// Answers with null data, as a camera that wrote to EXTRA_OUTPUT does.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
	}

	/** Width x height of the picture an ImageView shows. */
	protected static String shown(ImageView view) {
		Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bmp.getWidth() + "x" + bmp.getHeight();
	}

	/** Runs the main looper until the condition holds (the screens work on background threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of idling plus 50 ms, about 10 seconds, then the final check fails the
		// test if the condition is still false.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Whether no thread runs code of the screen any more (its worker threads have ended). */
	protected static boolean workersDone(Class<?> screen) {
		// Scans every live thread's stack for a frame in an inner class of the screen, whose name
		// starts with the screen's name and $, which covers anonymous Runnables it started.
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$"));
	}

	/** The device's media store (authority "media"): one row per picture, with its DATA path. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The id of a row is its 1-based position in this list.
		 */
		final List<String> paths = new ArrayList<>();

		Uri add(String path) {
			paths.add(path);
			// The id is the list size after adding, so the first path gets id 1.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size()));
		}

		private String path(Uri uri) {
			// Reverses add's numbering: id 1 is index 0.
			return paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		}

		@Override public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// A numeric last segment selects one row; the collection URI lists every path in
			// insertion order, which is how MutiPicSelect reads them.
			if (uri.getLastPathSegment().matches("\\d+")) {
				cursor.addRow(new Object[] { path(uri) });
			} else {
				for (String p : paths) cursor.addRow(new Object[] { p });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Each insert names a new file media<n>.jpg in external storage, n being the count
			// before adding, and returns its id; openFile then resolves that id to the file.
			return add(new File(Environment.getExternalStorageDirectory(), "media" + paths.size() + ".jpg").getPath());
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Opens the file behind an id in the caller's mode, so writes through the URI go to
			// that file.
			return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.parseMode(mode));
		}

		/**
		 * Updates and deletes report one row but change nothing.
		 */
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 1; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
	}
}

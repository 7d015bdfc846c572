/*
 * Starts DetailViewActivity with the extras ArchersEyeActivity sends, takes the TouchImageView
 * that is the content's first child, and waits until the stub server has logged the expected
 * camera URL and the view holds a decoded frame. The pinch test builds MotionEvents by hand and
 * compares the image matrix's scale with the fitted scale, so only the zoom is measured. It also
 * checks that pause stops polling and resume restarts it.
 */
package com.cyvavex.android.aeye;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cyvavex.android.aeye.view.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

	private StubServer mServer;
	private ActivityController<DetailViewActivity> mController;

	@Before
	public void startServer() throws Exception {
		mServer = StubServer.start();
	}

	@After
	public void stopServer() {
		// No null check, since these tests never stop the server themselves.
		mServer.stop();
	}

	/** Starts the detail screen as ArchersEyeActivity does and waits for the camera's frame. */
	private TouchImageView showCamera(Intent extras, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity.class).putExtras(extras);
		mController = Robolectric.buildActivity(DetailViewActivity.class, intent).setup();
		TouchImageView view = (TouchImageView) ((ViewGroup) mController.get().findViewById(android.R.id.content)).getChildAt(0);
		// Both must hold: the request shows which URL the extras led to, and the drawable shows
		// that a frame was decoded.
		Idle.until(url, () -> mServer.requests.contains(url) && view.getDrawable() instanceof BitmapDrawable);
		return view;
	}

	@Test
	public void pollsTheDlsuCameraAndZoomsByPinchUpToFourTimes() {
		TouchImageView view = showCamera(new Intent().putExtra("camera_id", 5), "http://webcam.dlsu.edu.ph/cam_5.jpg");
		assertEquals(320, view.getDrawable().getIntrinsicWidth());
		// The fit-to-view scale, taken before the pinch, so the ratio below is the zoom alone.
		float fitted = scale(view.getImageMatrix());

		// Two fingers spread far apart, far enough for a zoom of about 7.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(down, 0, MotionEvent.ACTION_DOWN, 80));
		// The shifted index marks pointer 1, the second finger, as the one going down.
		view.dispatchTouchEvent(event(down, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 80, 240));
		for (int step = 1; step <= 10; step++)
			view.dispatchTouchEvent(event(down, step * 20, MotionEvent.ACTION_MOVE, 80 - step * 48, 240 + step * 48));
		view.dispatchTouchEvent(event(down, 220, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -400, 720));
		view.dispatchTouchEvent(event(down, 220, MotionEvent.ACTION_UP, -400));

		assertEquals(4f, scale(view.getImageMatrix()) / fitted, 0.001f);
		// The zoom stays while new frames arrive.
		int requests = mServer.requests.size();
		// Two new requests mean at least one frame arrived after the pinch.
		Idle.until("the next frame", () -> mServer.requests.size() > requests + 1);
		assertEquals(4f, scale(view.getImageMatrix()) / fitted, 0.001f);

		// Leaving the screen stops the polling; coming back starts it again.
		mController.pause();
		Idle.assertPollingStopped(mServer.requests);
		int paused = mServer.requests.size();
		mController.resume();
		Idle.until("polling again", () -> mServer.requests.size() > paused + 1);
	}

	@Test
	public void pollsTheMrtStationsTicketCameraOfItsBound() {
		// The same station with bound 10 or 11 must fetch a different ip entry through the relay.
		showCamera(new Intent().putExtra("camera_id", 2).putExtra("selected_menu", 1).putExtra("bound", 10),
				"http://192.168.11.50/archers/mrt.php?ip=10.50.1.18%3A80");
		showCamera(new Intent().putExtra("camera_id", 2).putExtra("selected_menu", 1).putExtra("bound", 11),
				"http://192.168.11.50/archers/mrt.php?ip=10.50.1.16%3A80");
	}

	private static float scale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** A touch event with one finger at (x, 200) for each x. */
	private static MotionEvent event(long down, int elapsed, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		// The remaining arguments are metaState, buttonState, x and y precision, deviceId,
		// edgeFlags, source and flags.
		return MotionEvent.obtain(down, down + elapsed, action, xs.length, properties,
				coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}

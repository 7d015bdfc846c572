/*
 * Drives ArchersEyeActivity under Robolectric against a stub server that is started before each
 * test and stopped after it. Each test writes its SharedPreferences before calling launch, because
 * setup runs create, start and resume, which read those preferences. Helpers read the caption, the
 * list, the preview and the row markers. Background fetches and registration are awaited through
 * Idle, which advances the main looper's clock while the tasks run on their own threads. Some
 * tests stop the server themselves so that fetches and posts fail.
 */
package com.cyvavex.android.aeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.newrelic.agent.android.background.ApplicationStateEvent;
import com.newrelic.agent.android.background.ApplicationStateListener;
import com.newrelic.agent.android.background.ApplicationStateMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArchersEyeActivityTest {

	/**
	 * A station's camera request is this prefix followed by its ip entry, already percent-encoded,
	 * so it matches the raw URI the server logs.
	 */
	private static final String RELAY = "http://192.168.11.50/archers/mrt.php?ip=";

	private StubServer mServer;
	private ActivityController<ArchersEyeActivity> mController;
	private ArchersEyeActivity mActivity;

	@Before
	public void startServer() throws Exception {
		mServer = StubServer.start();
	}

	@After
	public void stopServer() {
		// Null when the test has already stopped the server to make requests fail.
		if (mServer != null)
			mServer.stop();
	}

	private void launch() {
		mController = Robolectric.buildActivity(ArchersEyeActivity.class).setup();
		mActivity = mController.get();
		// One step runs the messages posted during setup.
		Idle.step();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static SharedPreferences gcmPrefs() {
		// The push message and registration keys live in this file, apart from aeye_pref, which
		// holds the selected row.
		return prefs("ArchersEyeActivity");
	}

	private String caption() {
		return ((TextView) mActivity.findViewById(R.id.textview_livefeed)).getText().toString();
	}

	private ListView list() {
		return mActivity.findViewById(R.id.listview_source);
	}

	private Drawable preview() {
		return ((ImageView) mActivity.findViewById(R.id.iv_feed)).getDrawable();
	}

	/** Draws a row of the list as it is now. */
	private View row(int position) {
		// With a null convertView the adapter builds a fresh row from its current state, so the
		// marker shows the latest selection.
		return list().getAdapter().getView(position, null, list());
	}

	private static boolean marked(View row) {
		return row.findViewById(R.id.imageview_icon).getVisibility() == View.VISIBLE;
	}

	/** Picks an item of the options menu that the activity made. */
	private void select(int item) {
		// The call returns false when no item with that id was performed, so a missing menu item
		// fails here.
		assertTrue(mActivity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
	}

	private Intent startedDetail() {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// start and fails on null when none is left.
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(DetailViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsTheDlsuListAndRestoresTheSavedRow() {
		// Index 3 is saved before launch, so the caption and the marker both come from row 3.
		prefs("aeye_pref").edit().putInt("index", 3).commit();
		launch();
		assertEquals(8, list().getCount());
		assertEquals("Live feed: North Gate Entrance", caption());
		assertTrue(marked(row(3)));
	}

	@Test
	public void savedIndexPastTheListBecomesRowZero() {
		// 12 is past the 8 DLSU rows, so the test expects row 0's caption.
		prefs("aeye_pref").edit().putInt("index", 12).commit();
		launch();
		assertEquals("Live feed: Andrew Hall Entrance", caption());
	}

	@Test
	public void previewPollsWhileResumedAndShowsBlackWhenAFetchFails() {
		launch();
		Idle.until("a frame in the preview", () -> preview() instanceof BitmapDrawable);
		assertTrue(mServer.requests.contains("http://webcam.dlsu.edu.ph/cam_1.jpg"));

		mController.pause();
		Idle.assertPollingStopped(mServer.requests);
		int requests = mServer.requests.size();

		mController.resume();
		// Requiring two new requests keeps one fetch that was in flight at pause from counting as
		// resumed polling.
		Idle.until("polling again", () -> mServer.requests.size() > requests + 1);

		// A quick pause and resume while polling leaves one chain: one fetch per 150 ms at most.
		mController.pause().resume();
		int resumed = mServer.requests.size();
		Idle.settle();
		// 2500 / 150 is 16 by integer division, plus 1 for a fetch already under way, which allows
		// at most 17 requests.
		assertTrue(mServer.requests.size() - resumed <= Idle.SETTLE_MILLIS / 150 + 1);

		// With the server gone the fetch fails and hands on null, and the test expects the preview
		// to turn into a ColorDrawable.
		mServer.stop();
		mServer = null;
		Idle.until("black", () -> preview() instanceof ColorDrawable);
	}

	@Test
	public void pickingARowMovesTheMarkerSavesTheIndexAndOpensTheCamera() {
		launch();
		shadowOf(list()).performItemClick(2);
		assertTrue(marked(row(2)));
		assertFalse(marked(row(0)));
		assertEquals("Live feed: Velasco Gate Entrance", caption());
		assertEquals(2, prefs("aeye_pref").getInt("index", -1));
		// The camera id is one above the row index, as the other starts in these tests also
		// expect.
		assertEquals(3, startedDetail().getIntExtra("camera_id", 0));
	}

	@Test
	public void mrtItemsShowTheStationsAndFetchTheTicketCameraOfTheirBound() {
		launch();
		checkMrt(R.id.menu_mrt_nb, " (NB)", 10, "10.50.1.11%3A80");
		checkMrt(R.id.menu_mrt_sb, " (SB)", 11, "10.50.1.13%3A80");
	}

	private void checkMrt(int item, String suffix, int bound, String ip) {
		select(item);
		// Each MRT menu lists 13 stations. Row 0 is selected and its detail screen opens at once.
		assertEquals(13, list().getCount());
		assertTrue(marked(row(0)));
		assertEquals("Live feed: North Avenue" + suffix, caption());
		Intent detail = startedDetail();
		assertEquals(1, detail.getIntExtra("camera_id", 0));
		assertEquals(1, detail.getIntExtra("selected_menu", 0));
		assertEquals(bound, detail.getIntExtra("bound", 0));
		// until is needed because the station fetch runs on its own thread.
		Idle.until(ip, () -> mServer.requests.contains(RELAY + ip));
		assertEquals("Taft Avenue", ((TextView) row(12).findViewById(R.id.textview_name)).getText().toString());
	}

	@Test
	public void mmdaShowsItsPlacesAndDlsuGoesBackToRowZero() {
		launch();
		shadowOf(list()).performItemClick(4);
		// Discards row 4's detail start so that startedDetail below sees the one from the DLSU
		// menu.
		shadowOf(mActivity).getNextStartedActivity();

		select(R.id.menu_mmda);
		assertEquals(9, list().getCount());
		assertEquals("Marcos Highway", ((TextView) row(8).findViewById(R.id.textview_name)).getText().toString());

		select(R.id.menu_dlsu);
		assertEquals(8, list().getCount());
		assertEquals("Live feed: Andrew Hall Entrance", caption());
		assertEquals(0, prefs("aeye_pref").getInt("index", -1));
		Intent detail = startedDetail();
		assertEquals(1, detail.getIntExtra("camera_id", 0));
		// A DLSU start carries no bound extra, unlike the MRT starts.
		assertFalse(detail.hasExtra("bound"));
	}

	@Test
	public void creditsShowsTheCreditsDialog() {
		launch();
		select(R.id.menu_credits);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Credits", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void storedPushMessageShowsOnResumeUntilOk() {
		// A notification_show value of 1 makes the activity show the stored message on resume.
		// After OK it expects 0, and the default of -1 tells a missing key apart.
		gcmPrefs().edit().putInt("notification_show", 1).putString("notification_message", "Gates close at 9").commit();
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Gates close at 9", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.step();
		assertEquals(0, gcmPrefs().getInt("notification_show", -1));
	}

	@Test
	public void firstStartRegistersPostsTheDeviceAndStoresTheIdWithTheVersion() {
		launch();
		// Registration and the post run in the background, so the test waits for the stored id.
		Idle.until("the stored id", () -> gcmPrefs().contains("registration_id"));
		assertEquals(1, mServer.devices.size());
		Map<String, String> device = mServer.devices.get(0);
		assertEquals(gcmPrefs().getString("registration_id", null), device.get("push_id"));
		// The GoogleCloudMessaging class used here builds the id from the sender id, the package
		// name and a random UUID, so the package name appears in it.
		assertTrue(device.get("push_id").contains("com.cyvavex.android.aeye"));
		assertEquals("1", device.get("os_id"));
		assertEquals(android.os.Build.MODEL, device.get("model"));
		assertNotNull(device.get("serial_no"));
		assertNotNull(device.get("manufacturer"));
		assertNotNull(device.get("version"));
		assertEquals(1, gcmPrefs().getInt("appVersion", 0));
	}

	@Test
	public void aCurrentStoredIdSkipsRegistrationAndAnUpdateRedoesIt() {
		// A stored id whose appVersion matches the app's version makes registration unnecessary.
		gcmPrefs().edit().putString("registration_id", "stored").putInt("appVersion", 1).commit();
		launch();
		// Registration would run on the feed tasks' serial executor before the first frame.
		Idle.until("a frame in the preview", () -> preview() instanceof BitmapDrawable);
		assertTrue(mServer.devices.isEmpty());

		// A lower stored version marks the id as stale, so the next launch registers again.
		gcmPrefs().edit().putInt("appVersion", 0).commit();
		launch();
		Idle.until("a new id", () -> !"stored".equals(gcmPrefs().getString("registration_id", null)));
		assertEquals(1, mServer.devices.size());
	}

	@Test
	public void aFailedPostStoresNothing() {
		// Stopping the server before launch makes both the device post and the frame fetch fail.
		mServer.stop();
		mServer = null;
		launch();
		// The failed fetch that shows black runs after the registration on the serial executor.
		Idle.until("black", () -> preview() instanceof ColorDrawable);
		assertFalse(gcmPrefs().contains("registration_id"));
	}

	@Test
	public void startAndStopReachTheMonitoringAgent() throws Exception {
		BlockingQueue<String> states = new LinkedBlockingQueue<String>();
		// A fresh monitor keeps listeners from other tests out of this queue.
		ApplicationStateMonitor.setInstance(new ApplicationStateMonitor());
		ApplicationStateMonitor.getInstance().addApplicationStateListener(new ApplicationStateListener() {
			public void applicationForegrounded(ApplicationStateEvent event) {
				states.add("foreground");
			}

			public void applicationBackgrounded(ApplicationStateEvent event) {
				states.add("background");
			}
		});
		// The agent counts the app as in the foreground from the start, so the first event is the stop.
		launch();
		mController.pause().stop();
		// poll waits up to 5 seconds and returns null on a timeout, which fails the comparison.
		assertEquals("background", states.poll(5, TimeUnit.SECONDS));
		mController.start();
		assertEquals("foreground", states.poll(5, TimeUnit.SECONDS));
	}
}

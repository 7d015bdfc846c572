package com.cyvavex.android.aeye;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private ArchersEyeActivity launchWithSavedIndex(int index) {
		RuntimeEnvironment.getApplication().getSharedPreferences("aeye_pref", Context.MODE_PRIVATE)
				.edit().putInt("index", index).commit();
		return Robolectric.buildActivity(ArchersEyeActivity.class).setup().get();
	}

	private static String caption(ArchersEyeActivity activity) {
		return ((TextView) activity.findViewById(R.id.textview_livefeed)).getText().toString();
	}

	@Test
	public void showsTheDlsuListAndRestoresTheSavedRow() {
		ArchersEyeActivity activity = launchWithSavedIndex(3);
		ListView list = activity.findViewById(R.id.listview_source);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Live feed: North Gate Entrance", caption(activity));
	}

	@Test
	public void savedIndexPastTheListBecomesRowZero() {
		assertEquals("Live feed: Andrew Hall Entrance", caption(launchWithSavedIndex(12)));
	}
}

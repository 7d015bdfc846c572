package com.cyvavex.android.aeye.task;

import android.graphics.drawable.Drawable;

import com.cyvavex.android.aeye.obj.IPCameraObj;

/**
 * Fetches a frame of one MRT station camera through the relay on the app's backend, which reaches
 * the station's network.
 */
public class MRTImageFeedTask extends ImageFeedTask {

	private static final String RELAY_URL = "http://192.168.11.50/archers/mrt.php?ip=";

	private final IPCameraObj mStation;
	private final int mSlot;

	/**
	 * @param slot index into station.ip, one of the IPCameraObj camera ids
	 */
	public MRTImageFeedTask(IPCameraObj station, int slot) {
		mStation = station;
		mSlot = slot;
	}

	@Override
	protected Drawable doInBackground(String... urls) {
		// The URL it is executed with is ignored; the ip entry is already percent-encoded.
		return super.doInBackground(RELAY_URL + mStation.ip[mSlot]);
	}
}

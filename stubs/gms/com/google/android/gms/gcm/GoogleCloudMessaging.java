/*
 * Stand-in for GCM's client, which is not served as a jar and needs a phone's Play services app
 * and Google's servers. register() makes a new registration id for the sender and this app.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("No sender id");
		return senderIds[0] + ":" + mContext.getPackageName() + ":" + UUID.randomUUID();
	}
}

package com.cyvavex.android.aeye.task;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one camera frame from the URL it is executed with and hands the decoded picture to the
 * listener on the main thread. A failed fetch, or an answer that is no image, hands on null.
 */
public class ImageFeedTask extends AsyncTask<String, Void, Drawable> {

	public interface onImageFeedListener {
		void onFeedRetrieved(Drawable drawable);
	}

	private onImageFeedListener mListener;

	public void setImageFeedListener(onImageFeedListener listener) {
		mListener = listener;
	}

	@Override
	protected Drawable doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				return Drawable.createFromStream(connection.getInputStream(), urls[0]);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		if (mListener != null)
			mListener.onFeedRetrieved(drawable);
	}
}

/*
 * Shows one camera full screen in a zoomable TouchImageView and keeps it refreshing. The camera
 * id, group and MRT direction come from the starting intent, defaulting to camera 1, group 0 and
 * bound 0. Its Handler runs the same loop as the main screen: resume posts a fetch, the task's
 * callback stores the frame and posts an update, and the update shows it and queues the next fetch
 * 150 ms later, until onPause drops the queue and cancels the task.
 */
package com.cyvavex.android.aeye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvavex.android.aeye.obj.IPCameraObj;
import com.cyvavex.android.aeye.task.ImageFeedTask;
import com.cyvavex.android.aeye.task.MRTImageFeedTask;
import com.cyvavex.android.aeye.view.TouchImageView;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class DetailViewActivity extends Activity implements ImageFeedTask.onImageFeedListener {
	
	private static final int UPDATE_FREQUENCY = 150;

	private TouchImageView mTouch;
	
	private int mintCameraID;
	
	private int mSelectedMenu;
	
	private int mBound;
	
	private ImageFeedHandler mImageFeedHandler;
	
	private ImageFeedTask mImageFeedTask;
	
	private Drawable mDrawable;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTouch = new TouchImageView(this);

		mTouch.setMaxZoom(4f);

		setContentView(mTouch);
		
		mintCameraID = getIntent().getIntExtra("camera_id", 1);
		mSelectedMenu = getIntent().getIntExtra("selected_menu", 0);
		// A missing bound is 0, which is not 10, so the southbound ticket is used.
		mBound = getIntent().getIntExtra("bound", 0);
		
		mImageFeedHandler = new ImageFeedHandler();
	}
	
	public void onResume() {
		super.onResume();
		mImageFeedHandler.sendEmptyMessage(ImageFeedHandler.RETRIEVE_LIVE_FEED);
	}

	public void onPause() {
		super.onPause();
		// Stops the chain: drops the pending fetch or update and the frame still in flight.
		mImageFeedHandler.removeCallbacksAndMessages(null);
		if (mImageFeedTask != null)
			mImageFeedTask.cancel(true);
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing the menu leaves it with no items.
		menu.clear();
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case 1:
	    	// Shares the aeye.jpg file under DCIM on external storage as a JPEG through the system
	    	// chooser.
	    	String pathEx = Environment.getExternalStorageDirectory().toString();
	    	
	    	Intent share = new Intent(Intent.ACTION_SEND);
	    	share.setType("image/jpg");
	    	
	    	share.putExtra(Intent.EXTRA_STREAM, 
	    			Uri.parse(pathEx + "/DCIM/aeye.jpg"));
	    	startActivity(Intent.createChooser(share, "Share Image"));

		}
		return true;
	}

	public void onFeedRetrieved(Drawable drawable) {
		mDrawable = drawable;
		mImageFeedHandler.sendEmptyMessage(ImageFeedHandler.UPDATE_IMAGE_VIEW);
	}
	
	private class ImageFeedHandler extends Handler {
		public static final int RETRIEVE_LIVE_FEED = 100;
		public static final int UPDATE_IMAGE_VIEW = 101;
		

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RETRIEVE_LIVE_FEED:
					if (mSelectedMenu == 0) {
						mImageFeedTask = new ImageFeedTask();
						mImageFeedTask.setImageFeedListener(DetailViewActivity.this);
						mImageFeedTask.execute(new String[] { "http://webcam.dlsu.edu.ph/cam_"
								+ mintCameraID + ".jpg" });
					} else if (mSelectedMenu == 1) {
						// Id 1 maps to STATIONS[0].
						int ipCameraID = mintCameraID - 1;
						
						// bound 10 is northbound
						mImageFeedTask = new MRTImageFeedTask(IPCameraObj.STATIONS[ipCameraID], 
								mBound == 10 ? 
										IPCameraObj.TICKET_NB : IPCameraObj.TICKET_SB);
						mImageFeedTask.setImageFeedListener(DetailViewActivity.this);
						mImageFeedTask.execute(new String[]{ "" });
					}
				
				break;
				
			case UPDATE_IMAGE_VIEW:
				// A non-null frame must be a BitmapDrawable or the cast throws.
				if(mDrawable == null)
					mTouch.setImageResource(R.color.black);
				else
					mTouch.setImageBitmap(((BitmapDrawable)mDrawable).getBitmap());
				// The next fetch follows each displayed frame after the delay.
				mImageFeedHandler.sendEmptyMessageDelayed(RETRIEVE_LIVE_FEED, UPDATE_FREQUENCY);
				break;
			}
		}
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	ApplicationStateMonitor.getInstance().activityStarted();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	ApplicationStateMonitor.getInstance().activityStopped();
    }
}

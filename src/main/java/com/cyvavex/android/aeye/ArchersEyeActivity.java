/*
 * Shows a live camera picture on the main screen above a list of cameras from three groups, picked
 * through the options menu, and opens a zoomable detail screen for the chosen camera. Choosing a
 * row saves its index, sets the 1-based camera id and starts DetailViewActivity with that id and,
 * for the MRT group, the travel direction. A Handler drives a polling loop: a fetch message starts
 * an image task, the task's callback stores the frame and posts an update message, and the update
 * shows the frame and queues the next fetch. onCreate also checks for Google Play services and
 * registers for GCM push messages in the background when no id is stored for the current app
 * version. onResume shows a stored push message in a dialog.
 */
package com.cyvavex.android.aeye;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyvavex.android.aeye.http.RestClient;
import com.cyvavex.android.aeye.obj.IPCameraObj;
import com.cyvavex.android.aeye.task.ImageFeedTask;
import com.cyvavex.android.aeye.task.MRTImageFeedTask;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

@Instrumented
public class ArchersEyeActivity extends Activity implements ImageFeedTask.onImageFeedListener {

	/**
	 * Delay in milliseconds between showing a frame and starting the next fetch, so each cycle
	 * takes the fetch time plus 150 ms rather than a fixed period.
	 */
	private static final int UPDATE_FREQUENCY = 150;

	private ImageView mFeedView;
	/**
	 * Adapter now shown in the list; it is always the mAdapters entry at the index equal to
	 * mSelectedMenu, which the MRT casts elsewhere rely on.
	 */
	private FeedSourceAdapter mAdapter;
	/**
	 * One adapter per group, kept for the activity's life so each keeps its own selected row and
	 * MRT direction across menu switches; positions 0, 1 and 2 match the mSelectedMenu values for
	 * DLSU, MRT and MMDA.
	 */
	private FeedSourceAdapter[] mAdapters;
	private ListView mListView;
	
	
	/**
	 * Last fetch started, kept so onPause can cancel it.
	 */
	private ImageFeedTask mImageFeedTask;
	private ImageFeedHandler mImageFeedHandler;
	private SharedPreferences mSettings;
	
	/**
	 * Latest frame, handed from onFeedRetrieved to the handler's update step; null shows a black
	 * image.
	 */
	private Drawable mDrawable;
	
	/**
	 * 1-based camera id, position + 1 from getItemId; the DLSU image name and, minus one, the MRT
	 * station index are built from it.
	 */
	private int mintCameraID;
	
	/**
	 * 0, 1 or 2 for the DLSU, MRT or MMDA group; chooses the fetch path, the label suffix and the
	 * extras sent to the detail screen.
	 */
	private int mSelectedMenu = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mFeedView = (ImageView) findViewById(R.id.iv_feed);
		// Tapping the live picture opens the detail screen for the current camera with the same
		// extras as choosing a row, but leaves the selection and saved index alone.
		mFeedView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ArchersEyeActivity.this,
						DetailViewActivity.class);
				intent.putExtra("camera_id", mintCameraID);
				// Only the MRT group sends the menu and bound extras; for MMDA the detail screen
				// gets neither and uses its menu default of 0.
				if(mSelectedMenu == 1){
					intent.putExtra("selected_menu", mSelectedMenu);
					intent.putExtra("bound", ((MRTFeedSourceAdapter) mAdapter).
							getBound());
				}
				startActivity(intent);
			}
		});
		mImageFeedHandler = new ImageFeedHandler();
		
		mAdapters = new FeedSourceAdapter[] {
			new FeedSourceAdapter(),
			new MRTFeedSourceAdapter(),
			new MMDAFeedSourceAdapter()
		};
		
		// Startup always shows the first group, whatever group was used last.
		mAdapter = mAdapters[0];

		mListView = (ListView) findViewById(R.id.listview_source);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		mSettings = getSharedPreferences("aeye_pref", Context.MODE_PRIVATE);
		int index = mSettings.getInt("index", 0);
		
		// The index is saved from whichever group was used last but applied to the first list, so
		// it is clamped: a saved MRT index of 12 is past the 8 DLSU rows and becomes 0.
		if(index >= mAdapter.getCount()){
			index = 0;
		}
		
		mAdapter.setSelectedIndex(index);
		// Index 2 gives camera id 3.
		mintCameraID = (int)mAdapter.getItemId(index);
		setLiveFeedSourceText(getString(R.string.live_feed, mAdapter.getItem(index)));
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.ab_logo);

		context = getApplicationContext();
		// Registers for push messages when Play services are there and no id of this version is stored.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(context);
			if (regid.isEmpty())
				registerInBackground();
		}
	}

	public void onResume() {
		super.onResume();
		// Pending fetch requests are dropped while this is false. onPause clears it and drops the
		// pending messages and the frame in flight, so a resume starts the only polling chain.
		mImageFeedHandler.isRunning = true;
		mImageFeedHandler.sendEmptyMessage(ImageFeedHandler.RETRIEVE_LIVE_FEED);
		//for GCM notifications
		int show_notification = getGCMPreferences(context).getInt(PROPERTY_NOTIF_SHOW, 0);
		if(show_notification == 1) {
			// Made anew each time, as a cached dialog keeps the message it was made with.
			removeDialog(101);
			showDialog(101);
		}
		
	}

	public void onPause() {
		super.onPause();
		mImageFeedHandler.isRunning = false;
		mImageFeedHandler.removeCallbacksAndMessages(null);
		if (mImageFeedTask != null)
			mImageFeedTask.cancel(true);
	}

	
	/**
	 * Lists the DLSU cameras; subclasses replace SOURCES in their constructors, so getCount,
	 * getItem and getView follow the subclass list while SOURCES_2 keeps its eight entries.
	 */
	private class FeedSourceAdapter extends BaseAdapter {

		protected String[] SOURCES = { "Andrew Hall Entrance",
				"Gokongwei Hall Entrance", "Velasco Gate Entrance",
				"North Gate Entrance", "South Gate Entrance", "Razon Building",
				"Estrada Street", "Leveriza Gate" };
		protected String[] SOURCES_2 = { "Freshmen Building",
				"College of Computer Studies", "College of Engineering",
				"Football Field", "College of Business and Economics",
				"Sports Complex", "Intersection", "Facilites" };

		/**
		 * Row that shows the marker icon; starts at 0 and is not range-checked.
		 */
		private int mintSelected = 0;
		
		public FeedSourceAdapter() {
			
		}
		
		/**
		 * Sets the selected item, indicated by a marker in the GUI.
		 * Note that the marker's view is also dependent on getView()
		 * @param index the index to set as on
		 */
		public void setSelectedIndex(int index) { 
			mintSelected = index;
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return SOURCES.length;
		}

		public Object getItem(int position) {
			return SOURCES[position];
		}

		public long getItemId(int position) {
			// Ids start at 1: position 0 is camera 1.
			return position + 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row the list passes in and inflates only when there is none.
			if(convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.source_list_item, null, true);
			TextView tv = (TextView) convertView.findViewById(R.id.textview_name);
			tv.setText(getItem(position).toString());

			TextView tv2 = (TextView) convertView
					.findViewById(R.id.textView_detail);
			// Only the DLSU list has details, and the detail line is always hidden.
			tv2.setText(position < SOURCES_2.length ? SOURCES_2[position] : "");
			tv2.setVisibility(View.GONE);

			ImageView iv = (ImageView) convertView
					.findViewById(R.id.imageview_icon);
			// The marker is hidden with INVISIBLE rather than GONE, so every row keeps the icon's
			// space and the names line up.
			if (mintSelected == position) {
				tv.setTextColor(getResources().getColor(android.R.color.black));
				tv2.setTextColor(getResources().getColor(android.R.color.black));
				iv.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(getResources().getColor(android.R.color.black));
				tv2.setTextColor(getResources().getColor(android.R.color.black));
				iv.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}
	
	
	
	/**
	 * Adds a travel direction, set from the menu, that picks the northbound or southbound ticket
	 * when fetching and the (NB) or (SB) label.
	 */
	private class MRTFeedSourceAdapter extends FeedSourceAdapter {
		/**
		 * These values are also sent as the bound extra, and the detail screen tests for 10
		 * directly, so the two must stay in step.
		 */
		public static final int BOUND_NORTH = 10;
		public static final int BOUND_SOUTH = 11;
		
		private int mBound;
		
		public MRTFeedSourceAdapter() {
			super();
			// override the super class's SOURCES
			SOURCES =  new String[] { 
					"North Avenue",
					"Quezon Avenue",
					"Kamuning",
					"Cubao",
					"Santolan",
					"Ortigas",
					"Shaw Boulevard",
					"Boni Avenue",
					"Guadalupe",
					"Buendia",
					"Ayala",
					"Magallanes",
					"Taft Avenue"
			};
			// A fresh MRT adapter starts northbound.
			mBound = BOUND_NORTH;
		}
		
		/**
		 * Returns the bound of the current indexed list.
		 * @return one of the following {@link #BOUND_NORTH} ,
		 * {@link #BOUND_SOUTH}
		 */
		public int getBound(){
			return mBound; 
		}
		
		public void setBound(int bound) {
			mBound = bound;
		}

	}
	
	private class MMDAFeedSourceAdapter extends FeedSourceAdapter {
		public MMDAFeedSourceAdapter() {
			super();
			SOURCES = new String[] {
			                "Edsa - Taft",
			                "Edsa - Ayala",
			                "Edsa - Orense",
			                "Edsa - SM Megamall",
			                "Edsa - White Plains",
			                "Edsa - P. Tuazon",
			                "Edsa - Nepa Qmart",
			                "C5 - Greenmeadows",
			                "Marcos Highway"
			                
			};
		}
	}

	/**
	 * For the MRT group, Cubao with bound 11 shows the live-feed text followed by " (SB)"; other
	 * groups show the text unchanged.
	 */
	private void setLiveFeedSourceText(String source){
		TextView tv = (TextView) findViewById(R.id.textview_livefeed);
		
		if(mSelectedMenu == 1){
			//MRT
			String bound = ((MRTFeedSourceAdapter)mAdapter).getBound() 
							== MRTFeedSourceAdapter.BOUND_NORTH ? " (NB)" : " (SB)"; 
			tv.setText(source + bound);
			
		} else {
			tv.setText(source);
		}
	}
	
	/**
	 * Shared by the list and by onOptionsItemSelected, which calls it with null parent and view
	 * and index 0, so it must use only its index argument.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			mAdapter.setSelectedIndex(index);
			setLiveFeedSourceText(getString(R.string.live_feed, 
					mAdapter.getItem(index)));
			
			// commit writes at once and blocks, so the new index is on disk before the detail
			// screen starts.
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putInt("index", index);
			editor.commit();
			
			// The old camera's frame is dropped along with the change of id.
			mintCameraID = (int) mAdapter.getItemId(index);
			mDrawable = null;
			// Every selection, including the automatic one after a menu switch, opens the detail
			// screen at once.
			Intent intent = new Intent(ArchersEyeActivity.this,
					DetailViewActivity.class);
			intent.putExtra("camera_id", mintCameraID);
			if(mSelectedMenu == 1){
				intent.putExtra("selected_menu", mSelectedMenu);
				intent.putExtra("bound", ((MRTFeedSourceAdapter) mAdapter).
						getBound());
			}
			startActivity(intent);
			
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_credits:
			showDialog(100, null);
			break;
		case R.id.menu_mrt_nb:
		// Both directions share one adapter: the bound is reset to north, set to south for the SB
		// item, and row 0 is selected, which also opens its detail screen.
		case R.id.menu_mrt_sb:
			mSelectedMenu = 1;
			mAdapter = mAdapters[1];
			mListView.setAdapter(mAdapter);
			
			MRTFeedSourceAdapter adapter = (MRTFeedSourceAdapter)mAdapter;
			
			adapter.setBound(MRTFeedSourceAdapter.BOUND_NORTH);
			if(item.getItemId() == R.id.menu_mrt_sb)
				adapter.setBound(MRTFeedSourceAdapter.BOUND_SOUTH);
					
			mOnItemClickListener.onItemClick(null, null, 0, 0);
			break;
		case R.id.menu_dlsu:
			mSelectedMenu = 0;
			mAdapter = mAdapters[0];
			mListView.setAdapter(mAdapter);
			mOnItemClickListener.onItemClick(null, null, 0, 0);
			break;
		// Switching to MMDA only swaps the list; the camera id and label stay those of the
		// previous selection until a row is chosen.
		case R.id.menu_mmda:
			mSelectedMenu = 2;
			mAdapter = mAdapters[2];
			mListView.setAdapter(mAdapter);
			break;
			
		}
		// Returns true for every item, so unknown items are also reported as handled.
		return true;
	}

	/**
	 * Robolectric, the host here, creates a managed dialog through this form alone; Android calls
	 * the one below.
	 */
	protected Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}

	/**
	 * Builds dialog 100 (credits) and 101 (push message); any other id returns null.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
        case 100:
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Credits")
                   .setMessage("\nCreated By: Alex Rivera\n")
                   .setCancelable(false)
                   .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                   	public void onClick(DialogInterface dialog, int id) {
                   	}
                   });
            dialog = builder.create();
            break;
        case 101:
        	//GCM message
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            final SharedPreferences pref = getGCMPreferences(context);
            builder1.setTitle(R.string.app_name)
                   .setMessage(pref.getString(PROPERTY_NOTIF_MESSAGE, ""))
                   .setCancelable(false)
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   	// OK clears the show flag so the message is not shown again on the next
                   	// resume.
                   	public void onClick(DialogInterface dialog, int id) {
                   		SharedPreferences.Editor editor = pref.edit();
                   		editor.putInt(PROPERTY_NOTIF_SHOW, 0);
                   		editor.commit();
                   	}
                   });
            dialog = builder1.create();
            break;
            
        }
        return dialog;
    }

	/**
	 * Called with the task's result; the frame goes through the handler so the view is only
	 * touched on the main thread, where onCreate made the handler.
	 */
	public void onFeedRetrieved(Drawable drawable) {
		mDrawable = drawable;
		
		mImageFeedHandler.sendEmptyMessage(ImageFeedHandler.UPDATE_IMAGE_VIEW);
	}

	/**
	 * Runs the polling loop on the main thread: RETRIEVE_LIVE_FEED starts a fetch, and
	 * UPDATE_IMAGE_VIEW shows the frame and queues the next RETRIEVE_LIVE_FEED after
	 * UPDATE_FREQUENCY, so one chain keeps at most one fetch in flight.
	 */
	private class ImageFeedHandler extends Handler {
		public static final int RETRIEVE_LIVE_FEED = 100;
		public static final int UPDATE_IMAGE_VIEW = 101;
		
		public boolean isRunning; // if handler is running messages

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RETRIEVE_LIVE_FEED:
				// A frame that lands after onPause still posts UPDATE_IMAGE_VIEW, which queues a
				// fetch; this check makes that fetch do nothing and ends the chain.
				if(isRunning) {
					if (mSelectedMenu == 0) {
						mImageFeedTask = new ImageFeedTask();
						mImageFeedTask.setImageFeedListener(ArchersEyeActivity.this);
						mImageFeedTask.execute(new String[] { "http://webcam.dlsu.edu.ph/cam_"
								+ mintCameraID + ".jpg" });
					} else if (mSelectedMenu == 1) {
						// Camera ids are position + 1, so id 1, the first station row, maps to
						// STATIONS[0].
						int ipCameraID = mintCameraID - 1;
						MRTFeedSourceAdapter adapter = (MRTFeedSourceAdapter)mAdapter; 
						
						mImageFeedTask = new MRTImageFeedTask(IPCameraObj.STATIONS[ipCameraID], 
								adapter.getBound() == MRTFeedSourceAdapter.BOUND_NORTH ? 
										IPCameraObj.TICKET_NB : IPCameraObj.TICKET_SB);
						mImageFeedTask.setImageFeedListener(ArchersEyeActivity.this);
						// The MRT task gets its camera and ticket from the constructor, so the URL
						// argument is empty.
						mImageFeedTask.execute(new String[]{ "" });
					} else if (mSelectedMenu == 2) {
						// no MMDA feed yet; keep polling
						mImageFeedHandler.sendEmptyMessageDelayed(RETRIEVE_LIVE_FEED, UPDATE_FREQUENCY);
					}
				}
				break;
				
			case UPDATE_IMAGE_VIEW:
				if(mDrawable == null)
					mFeedView.setImageResource(R.color.black);
				else
					mFeedView.setImageDrawable(mDrawable);
				// Queued even when the frame is null, so a failed fetch is retried after the
				// delay.
				mImageFeedHandler.sendEmptyMessageDelayed(RETRIEVE_LIVE_FEED, UPDATE_FREQUENCY);
				break;
			}
		}
	}
	
	
	//for GCM
	
	public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_NOTIF_MESSAGE = "notification_message";
    private static final String PROPERTY_NOTIF_SHOW = "notification_show";
    	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

		private static final boolean GCM_OFF = true;
		
	
    /**
     * Sender ID: the project number from the API Console.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    
    
    AtomicInteger msgId = new AtomicInteger();
    Context context;

    String regid;
    
	GoogleCloudMessaging gcm;
	SharedPreferences prefs;
	
	


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                // Closes the activity, though onCreate still runs its remaining steps; returning
                // false skips registration.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The file is named after the activity's simple class name, apart from the aeye_pref file
        // that holds the row index.
        return getSharedPreferences(ArchersEyeActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is treated as fatal: the wrapped exception propagates to the
            // caller.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    
    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // Runs on an AsyncTask worker thread and sets regid and gcm from there.
        new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // Blocking network call, allowed here only because this runs off the main
                    // thread.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // Send the registration ID and device details to the server.
                    RestClient rc = new RestClient("http://192.168.11.50/archers/insert.php");
                    String os_version = android.os.Build.VERSION.RELEASE;
                    String model = android.os.Build.MODEL;
                    String manufacturer = android.os.Build.MANUFACTURER;
                    String serial = android.os.Build.SERIAL;
                    rc.AddParam("serial_no", serial);
                    rc.AddParam("model", model);
                    rc.AddParam("manufacturer", manufacturer);
                    rc.AddParam("push_id", regid);
                    rc.AddParam("os_id", "1");
                    rc.AddParam("version", os_version);            	
                	rc.Execute(RestClient.RequestMethod.POST);
                	rc.getResponse();
                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    // A failure anywhere before storeRegistrationId leaves nothing saved, so the
                    // next onCreate registers again.
                    msg = "Error :" + ex.getMessage();
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
                return msg;
			}

            protected void onPostExecute(String msg) {
            }

			private void sendRegistrationIdToBackend() {
				
			}
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // The version is stored with the id so getRegistrationId can treat the id as stale after
        // an update.
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	// Reports each start and stop to ApplicationStateMonitor.
    	ApplicationStateMonitor.getInstance().activityStarted();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	ApplicationStateMonitor.getInstance().activityStopped();
    }
}

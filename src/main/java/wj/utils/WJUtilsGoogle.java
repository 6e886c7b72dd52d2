/*
 * Google Play variant of WJUtils. It passes in-app purchase registration, purchases and activity
 * results to WJIAPGoogle, returns fixed store and platform names, and starts TapJoy. It also
 * unpacks the expansion file into internal storage on a background thread. Finally, it registers
 * the device for GCM push messages, and when the app server lacks the registration it retries in
 * an AsyncTask.
 */
package wj.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

public class WJUtilsGoogle extends WJUtils
{
	/**
	 * Holds the pending server-registration task; onPostExecute sets it back to null.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	public WJUtilsGoogle()
	{
		super();
	}
	
	@Override
	public void registerIap()
	{
		WJIAPGoogle.registerObserver(activityInterface);
	}
	
	@Override
	protected void requestIap(String proId)
	{
		WJIAPGoogle.purchaseRequest(proId);
	}
	
	@Override
	public void unRegisterIap()
	{
		WJIAPGoogle.unRegisterObserver(activityInterface);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The purchase helper sees the result before the base class handles it.
		WJIAPGoogle.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void extractObbFile() 
	{
		// extract the expansion file in the background, after a short delay.
		new Thread()
		{
			@Override
			public void run()
			{
				try {
					// An interrupt only cuts the wait short; extraction still goes ahead.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
				}
				
				StringBuilder obbFileName = new StringBuilder();
				String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The name always uses version 1, giving
				// <storage>/Android/obb/<package>/main.1.<package>.obb.
				obbFileName.append(storageRoot).append("/Android/obb/").append(getPackageName()).append("/");
				obbFileName.append("main.1.").append(getPackageName()).append(".obb");
				
				
				File obbFile = new File(obbFileName.toString());
				String obbUnzipPath = activityObj.getFilesDir().getAbsolutePath() + "/obb";
				File obbUnzipFile = new File(obbUnzipPath);
				if(obbFile.exists())
				{
					// try to unzip the obb to our app data folder.
					WJLog.LOGD("obb: unzip obb file to:" + obbUnzipPath);
					// Code 9 carries the progress message, and code 10 follows on both the failure
					// and the success path.
					cpp_actionvoid(9, "Extracting expansion files, Please wait a moment...");
					if(obbUnzipFile.exists())
					{
						WJLog.LOGD("obb: delete previous obb folder."); // delete the previous operation file.
						// Removing the old folder keeps files left by an earlier attempt from
						// mixing with the new ones.
						deleteDir(obbUnzipFile);
					}
					try 
					{
						ZipUtils.upZipFile(obbFile, obbUnzipPath);
					} catch (Exception e) 
					{
						WJLog.LOGD("obb: unzip obb file error.");
						e.printStackTrace();
						
						cpp_actionvoid(10, null);
						
						String errTip = "Error|Extracting expansion files failed.\n\n" + e.getMessage();
						showMsgDialog(errTip);
						// The expansion file is not deleted on failure, so the next run can try
						// again.
						return;
					}
					
					WJLog.LOGD("obb: unzip obb complete, delete obb file.");
					// delete the obb file in Android/obb/<appkg> folder.
					obbFile.delete();
					
					cpp_actionvoid(10, null);
				}
				else
				{
					// If the expansion file is missing but the extracted folder exists, extraction
					// is treated as done and nothing is shown.
					if (!obbUnzipFile.exists()) {
						WJLog.LOGD("obb: error: obb file not exists...");
						showMsgDialog("Error|Not found expansion file, Please download again from google play.");
					} 
				}
			}
			
		}.start();
	}

	@Override
	protected String getPlatformMoreGameUrl() {
		return "http://www.moregames.example/MoreGame/get.jsp?devicetype=GooglePlay";
	}

	@Override
	public void startTapJoy() {
		WJTapJoy.getInstance().start(activityObj);
	}
	
	@Override
	public void registerNotification() {
		// Initialised before the sender id is read.
		GCMIntentService.initGCMIntentService(activityInterface);
		String SENDER_ID = GCMIntentService.getGCMSenderId(activityObj);
		// An empty sender id skips registration entirely.
		if(!"".equals(SENDER_ID))
		{
			try {
				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(activityObj);
				GCMRegistrar.checkManifest(activityObj);
			} catch (Exception e) {
				WJLog.LOGD("check gcm error:" + e.getMessage());
				// A failed device or manifest check is only logged and registration is skipped.
				return;
			}
			
			final String regId = GCMRegistrar.getRegistrationId(activityObj);
			// An empty id means the device has no GCM registration yet, so a new registration is
			// requested.
			if (regId.equals("")) {
				// Automatically registers application on startup.
				GCMRegistrar.register(activityObj, SENDER_ID);
			} else {
				// Device is already registered on GCM, check server.
				if (GCMRegistrar.isRegisteredOnServer(activityObj)) {
					// Skips registration.
					WJLog.LOGD(activityObj.getString(R.string.already_registered));
				} else {
					// Try to register again, but not in the UI thread.
					final Context context = activityObj;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// This runs off the UI thread. When the app server does not accept the
							// id, the GCM registration is undone.
							boolean registered = ServerUtilities.register(context, regId);
							// Registration with the app server failed,
							// so unregister the device from GCM.
							if (!registered) {
								GCMRegistrar.unregister(context);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}

	@Override
	public String getStoreName() {
		// Store name, kept apart from the platform name below.
		return "google";
	}
	
	@Override
	public String getPlatformName() {
		return "googleplay";
	}
}

package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics service, which can't be had here: it logs each call (tag
 * "umeng") instead of reporting it.
 */
public class MobclickAgent {
    private static final String TAG = "umeng";

    public static void setSessionContinueMillis(long millis) {
        Log.d(TAG, "setSessionContinueMillis " + millis);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }
}

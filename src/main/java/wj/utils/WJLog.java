package wj.utils;

import android.util.Log;

/**
 * Debug log of the wj.utils bridge.
 */
public class WJLog {
    /**
     * RunApp picks lines of this tag out of the log and prints them.
     */
    private static final String TAG = "wjutils";

    public static void LOGD(String msg) {
        Log.d(TAG, msg);
    }
}

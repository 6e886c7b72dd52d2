package wj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The Java side of the bridge between the native game and Android. The game sends commands through
 * java_actionvoid and queries through java_actionretstring; the activity sees each command first
 * (onBeforeHandleMessage) and the ad backend, a subclass, gets what it leaves.
 */
public abstract class WJUtils {
    /**
     * Every value kept by the read and write helpers below goes into this file; the tests open it
     * by the same name to read and seed values.
     */
    private static final String PREFERENCES_NAME = "wjutils";
    /**
     * The splash image stays this long after each resume. AdTest passes exactly 1500 ms and then
     * expects it gone.
     */
    private static final long SPLASH_SHOW_MILLIS = 1500;

    /**
     * These three are set by start(). Before it runs, every static helper and both entry points of
     * the game throw NullPointerException.
     */
    protected static WJUtilsInterface activityInterface = null;
    private static WJUtils sharedUtils = null;
    private static Handler handler = null;

    private AbsoluteLayout absLayout = null;

    // the game's side, in its native library
    public static native void callbackWithNotification(String name, String param);

    /** the game's answer to the back key: "1" when the game handled it */
    public static native String onBackPressed();

    /**
     * The game's command: posted to the UI thread with param in the Message's data under "param".
     */
    public static void java_actionvoid(int what, String param) {
        // The command runs later on the main looper, not on the game's thread, and the caller gets
        // no result.
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** the game's query: answered at once */
    public static String java_actionretstring(int what, String param) {
        // Runs at once on the calling thread, ahead of any command still waiting in the handler's
        // queue.
        return sharedUtils.onHandleRetStringMessage(what, param);
    }

    public void start(WJUtilsInterface activityInterface) {
        WJUtils.activityInterface = activityInterface;
        sharedUtils = this;
        // The main looper, so commands may touch views whatever thread the game calls from.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Short-circuit: the backend sees a message only when the activity returned false,
                // and a message that neither handles is dropped.
                return WJUtils.activityInterface.onBeforeHandleMessage(msg) || onHandleMessage(msg);
            }
        });

        // the helper's layout, over the game
        absLayout = new AbsoluteLayout(getActivity());
        // Added after the game's own content, so it lies on top of it.
        getActivity().addContentView(absLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The backend's hook runs once the handler and the layout exist, so it may use both.
        onActivityCreate();
    }

    /** Flurry analytics is not part of this version: nothing reads the setting. */
    public void setFlurryEnabled(boolean enabled) {
    }

    public AbsoluteLayout getAbsLayout() {
        return absLayout;
    }

    public static Activity getActivity() {
        return activityInterface.getActivity();
    }

    public void onStart() {
        onActivityStart();
    }

    public void onPause() {
        onActivityPause();
    }

    /**
     * Shows the splash drawable over the game while it resumes and takes it away after a short delay.
     */
    public void onResume(int splashResId) {
        // Each resume adds a new image, and each image is removed by its own delayed task. Resumes
        // closer together than 1500 ms therefore stack several images.
        onActivityResume();
        final ImageView splash = new ImageView(getActivity());
        splash.setImageResource(splashResId);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        absLayout.addView(splash, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                absLayout.removeView(splash);
            }
        }, SPLASH_SHOW_MILLIS);
    }

    public void onStop() {
        onActivityStop();
    }

    /** A backend that starts activities for a result overrides this. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // the ad backend
    protected abstract boolean onHandleMessage(Message msg);

    protected abstract String onHandleRetStringMessage(int actiontype, String param);

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityStop();

    protected abstract void onActivityPause();

    protected abstract void onActivityResume();

    public abstract void registerIap();

    protected abstract void requestIap(String productid);

    public abstract void unRegisterIap();

    public abstract void registerNotification();

    protected abstract String getPlatformMoreGameUrl();

    public abstract String getStoreName();

    public abstract String getPlatformName();

    public abstract void extractObbFile();

    public static Point getScreenSize() {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel: 33 dip at density 1.5 is 49.5, plus 0.5 gives 50.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // The inverse: 75 px at density 1.5 gives 50.0, plus 0.5 gives 50.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A meta-data value of the manifest's application as text (numbers too), "" when absent. */
    public static String getMetaDataIntString(String name) {
        try {
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares none. Numeric values come back as
            // numbers, hence String.valueOf.
            Object value = (info.metaData == null ? null : info.metaData.get(name));
            return (value == null ? "" : String.valueOf(value));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static SharedPreferences preferences() {
        return getActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String readSharedPreferences(String key) {
        return readSharedPreferences(key, "");
    }

    public static String readSharedPreferences(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void writeSharedPreferences(String key, String value) {
        // commit() writes synchronously, so the value is stored before this returns.
        preferences().edit().putString(key, value).commit();
    }

    /**
     * An int and a String under the same key don't mix: getInt on a String value throws
     * ClassCastException.
     */
    public static int readSharedPreferencesInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void writeSharedPreferencesInt(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }

    /** SHA-1 of the Wi-Fi MAC address, as lower-case hex */
    public static String getMacSHA1() {
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifi.getConnectionInfo().getMacAddress();
        try {
            StringBuilder hex = new StringBuilder();
            // SHA-1 gives 20 bytes, so the result is always 40 hex characters; ScoreTest checks
            // this. getBytes() uses the platform charset.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(mac.getBytes())) {
                // %02x keeps the leading zero and works on the unsigned value: 0x0a gives "0a",
                // and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide SHA-1, so this branch is not expected to run.
            return "";
        }
    }

    public static String getThisAppVersionName() {
        try {
            // versionName may be null when the manifest sets none.
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return (info != null && info.isConnected());
    }

    public static void openURL(String url) {
        // Throws ActivityNotFoundException when nothing handles the URL's scheme.
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

/*
 * Decides on each app start whether to ask the user to rate the app, and shows a three-button
 * dialog when it should. The rating state (rated, declined, base day, launch count) is kept in
 * shared preferences under keys ending in a version string chosen in init, so each version suffix
 * keeps its own state. checkRatingOnStartup counts a launch and prompts once both the day and
 * count thresholds are met, and the dialog's listener writes the user's choice back. One static
 * dialog reference is shared by all instances, so a new prompt or hidePromptDialog can dismiss the
 * current one.
 */
package wj.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rate Dialog
 */
public class WJRate {
    private Context context;
    private String title;
    private String msg;
    private String rateUrl;
    /**
     * Appended to every preference key by readValueStr and writeValueStr; equals the rate version
     * settled in init.
     */
    private String keySuffix;

    /**
     * Checked in checkRatingOnStartup: at least one whole day since the base day and at least
     * three counted launches, so a fresh install prompts no earlier than its third launch a full
     * day after the first.
     */
    private static final int RATE_UNTIL_DAYS = 1;
    private static final int RATE_UNTIL_COUNT = 3;

    private static final String KEY_RATE_VERSION = "rateVersion";
    private static final String KEY_RATED = "rated";
    private static final String KEY_RATE_DECLINED = "rateDeclined";
    private static final String KEY_RATE_BASE_USES_DAY = "rateBaseUsesDay";
    private static final String KEY_RATE_USES_COUNT = "rateUsesCount";

    /**
     * Static so it outlives the instance that created it; at most one prompt is tracked at a time.
     */
    private static Dialog ratePromptDialog = null;

    public static WJRate sharedRate(Context context, String title, String msg, String rateUrl, boolean bnewVersionRateAgain) {
        WJRate _sharedRate = new WJRate();
        _sharedRate.init(context, title, msg, rateUrl, bnewVersionRateAgain);
        return _sharedRate;
    }

    public static void hidePromptDialog() {
        if (ratePromptDialog != null) {
            ratePromptDialog.dismiss();
            ratePromptDialog = null;
        }
    }

    private WJRate() {
    }

    private void init(Context context, String title, String msg, String rateUrl, boolean bnewVersionRateAgain) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.rateUrl = rateUrl;

        // first run, or a new version when bnewVersionRateAgain is set, starts a fresh rating state
        String currVersion = WJUtils.getThisAppVersionName();
        String rateVersion = WJUtils.readSharedPreferences(KEY_RATE_VERSION);
        // Example: stored "1.0" and current "1.1". With the flag set, the suffix becomes "1.1" and
        // keys such as rated1.1 start unset, so the prompt logic starts over. Without the flag,
        // the "1.0" keys stay in use and an earlier Rate or No, Thanks still holds. An empty
        // stored version is replaced by the current one.
        if ("".equals(rateVersion) || (!rateVersion.equals(currVersion) && bnewVersionRateAgain)) {
            WJUtils.writeSharedPreferences(KEY_RATE_VERSION, currVersion);
            rateVersion = currVersion;
        }
        this.keySuffix = rateVersion;
        WJLog.LOGD("rateSuffix:" + keySuffix);
    }

    public void checkRatingOnStartup() {
        // init
        int usesCount = getUsesCount() + 1; // current count
        setUsesCount(usesCount);
        // On the first call this also records today as the base day, so it returns 0.
        int usesDays = getUsesDays();

        // check prompt
        if (!WJUtils.isInternetConnected()) {
        } else if (isRated()) {
            WJLog.LOGD("rate " + "is rated");
        } else if (isDeclined()) {
            WJLog.LOGD("rate " + "is declined");
        } else if (usesDays < RATE_UNTIL_DAYS) {
            WJLog.LOGD("rate " + "wait days");
        } else if (usesCount < RATE_UNTIL_COUNT) {
            WJLog.LOGD("rate " + "wait count");
        } else {
            promptForRating();
        }
    }

    public void promptForRating() {
        RateListener rateListener = new RateListener();
        // An earlier tracked prompt is dismissed first so it does not stay open under the new one.
        hidePromptDialog();
        WJLog.LOGD("rate " + "show rate dialog");
        ratePromptDialog = new AlertDialog.Builder(context)
            .setTitle("".equals(title) ? null : title)
            .setMessage(msg)
            .setPositiveButton("Rate It Now", rateListener)
            .setNeutralButton("Remind Me Later", rateListener)
            .setNegativeButton("No, Thanks", rateListener)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // A dismissed prompt is let go, unless a newer one has taken its place.
                    if (ratePromptDialog == dialog)
                        ratePromptDialog = null;
                }
            })
            .create();
        ratePromptDialog.show();
    }

    private class RateListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (whichButton) {
            case AlertDialog.BUTTON_POSITIVE:
                // Marked rated before opening the rating page, so later startups stop at the
                // isRated check.
                setRated(true);
                WJUtils.openURL(rateUrl);
                WJLog.LOGD("rate " + "openrateurl:" + rateUrl);
                break;
            case AlertDialog.BUTTON_NEUTRAL:
                // Restarts the wait: the base day becomes now and the count 0, so the next startup
                // counts 1 and the prompt returns on the third startup that is at least one day
                // later.
                setBaseUsesDay(new Date());
                setUsesCount(0);
                setDeclined(false);
                setRated(false);
                WJLog.LOGD("rate " + "remind me later");
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                setDeclined(true);
                WJLog.LOGD("rate " + "set to declined");
                break;
            }
        }
    }

    private boolean isRated() {
        // Stored as "1" or "0"; any other number or unparsable text reads as not rated.
        return readValueInt(KEY_RATED, 0) == 1;
    }

    private void setRated(boolean value) {
        writeValueInt(KEY_RATED, value ? 1 : 0);
    }

    private boolean isDeclined() {
        return readValueInt(KEY_RATE_DECLINED, 0) == 1;
    }

    private void setDeclined(boolean value) {
        writeValueInt(KEY_RATE_DECLINED, value ? 1 : 0);
    }

    private int getUsesDays() {
        Date today = new Date();
        Date date = readValueDate(KEY_RATE_BASE_USES_DAY);
        if (date == null) {
            date = today;
            setBaseUsesDay(date);
        }
        // Whole days since the base day, truncated: 36 hours gives 1.5 and then 1. The base day is
        // stored with second precision.
        return (int) ((today.getTime() - date.getTime()) / 1000.0 / 60 / 60 / 24);
    }

    private void setBaseUsesDay(Date date) {
        writeValueDate(KEY_RATE_BASE_USES_DAY, date);
    }

    private int getUsesCount() {
        return readValueInt(KEY_RATE_USES_COUNT, 0);
    }

    private void setUsesCount(int count) {
        writeValueInt(KEY_RATE_USES_COUNT, count);
    }

    private String readValueStr(String key, String defValue) {
        return WJUtils.readSharedPreferences(key + keySuffix, defValue);
    }

    private int readValueInt(String key, int defValue) {
        // A missing key reads as "0"; defValue is returned only when the stored text is not an
        // integer.
        String value = readValueStr(key, "0");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return defValue;
    }

    private Date readValueDate(String key) {
        Date date = null;
        String value = readValueStr(key, "");
        if (!"".equals(value)) {
            // Same pattern as writeValueDate, in the default time zone; unparsable text reads as
            // no date, which getUsesDays turns into a new base day.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = formatter.parse(value);
            } catch (ParseException pe) {
                date = null;
            }
        }
        return date;
    }

    private void writeValueStr(String key, String value) {
        WJUtils.writeSharedPreferences(key + keySuffix, value);
    }

    private void writeValueInt(String key, int value) {
        writeValueStr(key, String.valueOf(value));
    }

    private void writeValueDate(String key, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        writeValueStr(key, formatter.format(date));
    }
}

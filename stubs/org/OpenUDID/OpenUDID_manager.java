package org.OpenUDID;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Small replacement for the OpenUDID library: an id of this install, made at random the first time
 * it is asked for and kept in the app's preferences.
 */
public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    /**
     * Unlike OpenUDID, needs no prior sync and never gives null.
     */
    public static String getOpenUDID() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        return id;
    }
}

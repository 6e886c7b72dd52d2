package com.meldanex.petwaterpark;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import wj.utils.WJUtils;

/** Starts PetWaterPark as Android would, and talks to it as the game and the Parse server do. */
public final class App {
    /**
     * The local Parse server that the tests seed, read and purge. The Parse tests need it running.
     */
    private static final String SERVER = "http://127.0.0.1:1337/parse/";
    /**
     * Can be set with -Dparse.masterKey; the value has to match the local server's key.
     */
    private static final String MASTER_KEY = System.getProperty("parse.masterKey", "petwaterpark-local-master");

    /** Installs the app (granting the manifest's permissions), then creates and resumes it. */
    public static ActivityController<PetWaterPark> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants nothing by default. These cover the network checks and the Wi-Fi read
        // for the MAC hash.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        // Robolectric's media player needs each source registered before it is played: a duration
        // of 200 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.titlesound), new ShadowMediaPlayer.MediaInfo(200, 0));
        // setup() creates, starts, resumes and shows the activity.
        ActivityController<PetWaterPark> controller = Robolectric.buildActivity(PetWaterPark.class).setup();
        // Runs the tasks posted during setup that are due now; delayed ones wait for pass() or
        // idleFor.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the game's command, through the game's entry point */
    public static void command(int what, String param) {
        WJUtils.java_actionvoid(what, param);
        // Commands are only posted, and idling runs them before the test checks. Server replies
        // arrive later, so use waitFor for those.
        idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Wall-clock time, not looper time, because Parse answers arrive on background threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            // Gives the background threads real time to answer.
            Thread.sleep(20);
        }
    }

    /** what was logged under the tag, one line an entry */
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** what the game has received, one line a notification */
    public static List<String> gameLog() {
        return logs("game");
    }

    /** a private field of the app's own code, which the tests look into */
    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits for the game's next notification of that name and gives its param. */
    public static String waitForNotification(String name) throws Exception {
        // Counts the lines first, so a notification from an earlier step isn't taken for this one.
        int seen = gameLog().size();
        waitFor(name, () -> gameLog().size() > seen);
        String line = gameLog().get(seen);
        // Only the first new line is checked, so another notification arriving first fails the
        // wait.
        if (!line.startsWith(name + " ")) {
            throw new AssertionError("the game got " + line);
        }
        // The param follows the name and a single space.
        return line.substring(name.length() + 1);
    }

    /** A request to the Parse server with the master key; gives the answer's JSON. */
    public static JSONObject server(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Replies of 400 and above come on the error stream; both kinds are parsed as JSON.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            in.transferTo(text);
            return new JSONObject(text.toString(StandardCharsets.UTF_8));
        }
    }

    public static void clearScores() throws Exception {
        server("DELETE", "purge/Score", null);
    }

    public static JSONArray scores() throws Exception {
        // Oldest first, so row 0 is the first one stored.
        return server("GET", "classes/Score?order=createdAt", null).getJSONArray("results");
    }

    private App() {
    }
}

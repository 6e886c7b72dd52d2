/*
 * Drives the activity's ad helper the way the game does. App.command posts each command through
 * WJUtils.java_actionvoid and then idles the main looper, while queries go straight to
 * WJUtils.java_actionretstring. Each test launches a fresh activity and then inspects the views in
 * the helper's AbsoluteLayout, the dialogs Robolectric records, the shared preferences and the log
 * lines. Anything timed is reached by advancing the main looper's clock with pass instead of
 * sleeping.
 */
package com.meldanex.petwaterpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wj.utils.WJUtils;

/** The ad helper's commands and queries, the back key and the lifecycle, through the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * The placement param for command 12 is a leading empty field, then x, y, width, height, a
     * field these tests keep at 0, and two offsets, as bannerPlacementRules shows. Here -2 for x
     * and y with a 0 size is expected to give 0,420 320x50: the measured 50-pixel banner against
     * the bottom of the 470-pixel height that the full-screen case reports.
     */
    private static final String BOTTOM_CENTRE = ",-2,-2,0,0,0,0,0";

    /**
     * The answer comes back synchronously from the helper's onHandleRetStringMessage, so no looper
     * idling is needed.
     */
    private static String query(int what) {
        return WJUtils.java_actionretstring(what, "");
    }

    /**
     * Moves the main looper's clock forward and runs whatever falls due, so delayed removals such
     * as the splash or a dismissed ad happen without real waiting.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** the banner's container in the helper's layout, or null */
    private static RelativeLayout banner(PetWaterPark activity) {
        // Returns the first RelativeLayout child. The splash ImageView that WJUtils.onResume adds
        // fails the instanceof check, so it is never mistaken for the banner.
        AbsoluteLayout layout = activity.getLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof RelativeLayout) {
                return (RelativeLayout) layout.getChildAt(i);
            }
        }
        return null;
    }

    private static void assertPlaced(View view, int x, int y, int w, int h) {
        // Comparing one joined string makes a failure show the whole placement at once, e.g.
        // expected "0,420 320x50".
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        assertEquals(x + "," + y + " " + w + "x" + h, params.x + "," + params.y + " " + params.width + "x" + params.height);
    }

    @Test
    public void firstStartMeasuresTheBannerAndALaterStartReadsTheStoredSize() {
        // On a first launch nothing is stored, so the measured 320x50 is written to the same
        // "wjutils" preferences file WJUtils uses. Measuring leaves no banner in the layout, and
        // query 36 answers N.
        PetWaterPark activity = App.launch().get();
        SharedPreferences prefs = activity.getSharedPreferences("wjutils", Context.MODE_PRIVATE);
        assertEquals(320, prefs.getInt("bannerWidth", 0));
        assertEquals(50, prefs.getInt("bannerHeight", 0));
        assertNull(banner(activity));
        assertEquals("N", query(36));

        // A stored size wins on the next launch: query 102 reports it as {width,height}, here
        // {300,60}.
        prefs.edit().putInt("bannerWidth", 300).putInt("bannerHeight", 60).commit();
        activity = App.launch().get();
        assertNull(banner(activity));
        assertEquals("{300,60}", query(102));
    }

    @Test
    public void bannerShowsHidesShowsAgainAndIsRemoved() {
        PetWaterPark activity = App.launch().get();
        App.command(12, BOTTOM_CENTRE);
        RelativeLayout shown = banner(activity);
        assertPlaced(shown, 0, 420, 320, 50);
        // Queries 36 and 57 both answer Y while the banner shows and N once command 13 hides it.
        assertEquals("Y", query(36));
        assertEquals("Y", query(57));

        App.command(13, "");
        assertNull(banner(activity));
        assertEquals("N", query(36));
        assertEquals("N", query(57));

        // Showing again after a hide reuses the very same container, whereas command 35 drops it
        // so the next show builds a new one. The size query still gives the measured 320x50.
        App.command(12, BOTTOM_CENTRE);
        assertSame(shown, banner(activity));
        assertEquals("Y", query(36));

        App.command(35, "");
        assertNull(banner(activity));
        App.command(12, BOTTOM_CENTRE);
        assertNotSame(shown, banner(activity));
        assertEquals("{320,50}", query(102));
    }

    @Test
    public void bannerPlacementRules() {
        PetWaterPark activity = App.launch().get();
        // px as given, plus the offsets
        App.command(12, ",10,20,100,40,0,3,4");
        // Offsets add to the position: 10+3=13 and 20+4=24, while width 100 and height 40 pass
        // through unchanged.
        assertPlaced(banner(activity), 13, 24, 100, 40);
        // left, top, full screen
        App.command(12, ",-1,-1,-1,-1,0,0,0");
        // -1 in all four fields pins the banner to the top left and stretches it to the full
        // 320x470 the test screen gives.
        assertPlaced(banner(activity), 0, 0, 320, 470);
    }

    @Test
    public void interstitialLoadsOnTheFirstCallShowsOnTheNextAndReloadsWhenDismissed() {
        App.launch();
        // The first code-31 command only loads the ad, so no dialog is recorded yet; the second
        // shows it as a Dialog.
        App.command(31, "");
        assertNull(ShadowDialog.getLatestDialog());

        App.command(31, "");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // After three seconds of looper time the ad is no longer showing. Dismissal reloads, so
        // the third command at once shows a different Dialog.
        pass(3000);
        assertFalse(ad.isShowing());

        App.command(31, "");
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashAdShowsInTheEnginesFrameUntilDismissed() {
        PetWaterPark activity = App.launch().get();
        // The content view holds the engine's FrameLayout first (see LaunchTest), and the splash
        // ad's container is that frame's first child.
        FrameLayout engine = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup splash = (ViewGroup) engine.getChildAt(0);
        assertEquals(1, splash.getChildCount());
        // After three seconds the ad's view is gone and the container itself has left the engine
        // frame, hence indexOfChild gives -1.
        pass(3000);
        assertEquals(0, splash.getChildCount());
        assertEquals(-1, engine.indexOfChild(splash));
    }

    @Test
    public void commands41And42AreHandledAndUnknownOnesAreNot() throws Exception {
        PetWaterPark activity = App.launch().get();
        // The backend sits in a private field and onHandleMessage is protected, so reflection
        // calls it directly, bypassing the activity's onBeforeHandleMessage; the boolean it
        // returns is what marks a command as handled.
        Object utils = App.field(activity, "utils");
        Method handle = utils.getClass().getDeclaredMethod("onHandleMessage", Message.class);
        handle.setAccessible(true);
        assertEquals(true, handle.invoke(utils, Message.obtain(null, 41)));
        assertEquals(true, handle.invoke(utils, Message.obtain(null, 42)));
        assertEquals(false, handle.invoke(utils, Message.obtain(null, 99)));
    }

    @Test
    public void backKeyAsksTheGameAndClosesOnItsZero() {
        PetWaterPark activity = App.launch().get();
        // The first game log line records the native onBackPressed answering 0, not the "1" that
        // means the game handled the key, so the activity finishes.
        activity.onBackPressed();
        assertEquals("onBackPressed 0", App.gameLog().get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesAnalyticsAndTheSplashImageShowsOnResume() {
        ActivityController<PetWaterPark> controller = App.launch();
        // Launching resumes once, so analytics logs the session setting and one resume. The splash
        // ImageView from WJUtils.onResume sits first in the helper's layout until
        // SPLASH_SHOW_MILLIS, 1500, has passed.
        assertEquals(List.of("setSessionContinueMillis 30000", "onResume PetWaterPark"), App.logs("umeng"));
        assertTrue(controller.get().getLayout().getChildAt(0) instanceof ImageView);
        pass(1500);
        assertEquals(0, controller.get().getLayout().getChildCount());

        // A full pause-stop-start-resume cycle adds one pause line, repeats the session setting
        // with the resume, and lays a fresh splash image.
        controller.pause().stop().start().resume();
        assertEquals(List.of("setSessionContinueMillis 30000", "onResume PetWaterPark", "onPause PetWaterPark",
                "setSessionContinueMillis 30000", "onResume PetWaterPark"), App.logs("umeng"));
        assertTrue(controller.get().getLayout().getChildAt(0) instanceof ImageView);
        controller.pause().stop().destroy();
    }
}

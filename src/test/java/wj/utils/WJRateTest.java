/*
 * Exercises the rate prompt's bookkeeping in the same "wjutils" preferences WJUtils writes: a use
 * count, a first-use time, and rated and declined flags, each key ending in the app version. Tests
 * set those keys directly to fake elapsed days or reset counters. They then call
 * checkRatingOnStartup, which decides whether to show, or promptForRating, which shows at once.
 * The latest AlertDialog Robolectric recorded is the prompt, and clicks idle the main looper so
 * their effects land before the asserts.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.meldanex.petwaterpark.App;
import com.meldanex.petwaterpark.PetWaterPark;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate prompt: when it shows, what its buttons do, and what it keeps. */
@RunWith(RobolectricTestRunner.class)
public class WJRateTest {
    /**
     * The store link the positive button must open, compared with the started Intent's data.
     */
    private static final String URL = "market://details?id=com.meldanex.petwaterpark";
    /**
     * A long, so days * DAY is computed in long arithmetic and cannot overflow an int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private PetWaterPark activity;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        activity = App.launch().get();
        prefs = activity.getSharedPreferences("wjutils", Context.MODE_PRIVATE);
    }

    private WJRate rate() {
        // Each call counts as one startup. The final false keeps the stored version rather than
        // renewing it, as the last test shows.
        return WJRate.sharedRate(activity, "Rate PetWaterPark", "Do you like it?", URL, false);
    }

    /** the first use was this many days ago (app version 1.0) */
    private void firstUsedDaysAgo(int days) {
        // The first-use time is stored as local "yyyy-MM-dd HH:mm:ss" text, so backdating that
        // string is how the tests make days pass.
        prefs.edit().putString("rateBaseUsesDay1.0",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * DAY))).commit();
    }

    private static AlertDialog prompt() {
        // Null until some AlertDialog has been shown in this test.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(int button) {
        prompt().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsOnTheThirdUseAfterADayAndRateItNowOpensTheUrl() {
        // Two startups do not prompt. The third prompts only once the first use is also at least a
        // day old.
        rate().checkRatingOnStartup();
        rate().checkRatingOnStartup();
        assertNull(prompt());
        firstUsedDaysAgo(1);
        rate().checkRatingOnStartup();

        assertTrue(prompt().isShowing());
        assertEquals("Rate PetWaterPark", shadowOf(prompt()).getTitle().toString());
        assertEquals("Do you like it?", shadowOf(prompt()).getMessage().toString());
        assertEquals("Remind Me Later", prompt().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No, Thanks", prompt().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Rate It Now", prompt().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        click(AlertDialog.BUTTON_POSITIVE);
        // Rating stores "1" under rated1.0, which later blocks the prompt, and starts ACTION_VIEW
        // on URL.
        assertEquals("1", prefs.getString("rated1.0", ""));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(URL, open.getDataString());
    }

    @Test
    public void noPromptOfflineRatedDeclinedTooSoonOrTooFewUses() {
        // Five uses on the first day never prompt, so the count alone is not enough.
        firstUsedDaysAgo(0);
        for (int i = 0; i < 5; i++) {
            rate().checkRatingOnStartup();
        }
        assertNull("within the first day", prompt());

        // The count is reset as the text "0" because the counters are kept as strings, not ints.
        prefs.edit().putString("rateUsesCount1.0", "0").commit();
        firstUsedDaysAgo(3);
        rate().checkRatingOnStartup();
        rate().checkRatingOnStartup();
        assertNull("two uses", prompt());

        prefs.edit().putString("rated1.0", "1").commit();
        rate().checkRatingOnStartup();
        assertNull("rated", prompt());

        prefs.edit().putString("rated1.0", "0").putString("rateDeclined1.0", "1").commit();
        rate().checkRatingOnStartup();
        assertNull("declined", prompt());

        prefs.edit().putString("rateDeclined1.0", "0").commit();
        // By now there are several uses and three days have passed, so only the missing active
        // network keeps the prompt away.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rate().checkRatingOnStartup();
        assertNull("offline", prompt());
    }

    @Test
    public void remindMeLaterRestartsTheWaitsAndNoThanksDeclines() {
        firstUsedDaysAgo(5);
        rate().promptForRating();
        // Remind Me Later sets the count back to "0", and the three startups that follow show that
        // the one-day wait starts over as well.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("0", prefs.getString("rateUsesCount1.0", ""));
        for (int i = 0; i < 3; i++) {
            rate().checkRatingOnStartup();
        }
        // prompt() still returns the dismissed dialog, hence isShowing rather than assertNull.
        assertFalse("a day has to pass again", prompt().isShowing());

        rate().promptForRating();
        // No, Thanks stores "1" under rateDeclined1.0, which the previous test shows blocks later
        // checks.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", prefs.getString("rateDeclined1.0", ""));
    }

    @Test
    public void promptForRatingShowsAtOnceAndClosesTheEarlierOneWithoutAnEmptyTitle() {
        // The platform's own title view id, found by name.
        int title = activity.getResources().getIdentifier("alertTitle", "id", "android");
        rate().promptForRating();
        AlertDialog first = prompt();
        assertTrue(first.findViewById(title).isShown());
        // A second prompt closes the first, and with an empty title the title view stays hidden.
        WJRate.sharedRate(activity, "", "Do you like it?", URL, false).promptForRating();
        assertFalse(first.isShowing());
        assertTrue(prompt().isShowing());
        assertFalse(prompt().findViewById(title).isShown());
    }

    @Test
    public void storedKeysCarryTheVersionThatANewVersionRenewsOnlyWhenAsked() {
        // While renew is false, an older stored rateVersion stays in use, so the count goes under
        // the 0.9 key.
        prefs.edit().putString("rateVersion", "0.9").commit();
        rate().checkRatingOnStartup();
        assertEquals("1", prefs.getString("rateUsesCount0.9", ""));
        assertEquals("0.9", prefs.getString("rateVersion", ""));

        // Passing true switches rateVersion to the current 1.0, and counting restarts at 1 under
        // the new key.
        WJRate.sharedRate(activity, "Rate PetWaterPark", "Do you like it?", URL, true).checkRatingOnStartup();
        assertEquals("1", prefs.getString("rateUsesCount1.0", ""));
        assertEquals("1.0", prefs.getString("rateVersion", ""));
    }
}

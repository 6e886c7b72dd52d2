/*
 * Sends score commands 1024 to 1028 as the game would, then checks the local Parse server's Score
 * class through App's HTTP helpers, or the notification the game gets back. Each test starts from
 * an emptied Score class and a fresh launch, and seed writes rows straight to the server. Results
 * appear later than the command, so tests poll with App.waitFor or App.waitForNotification.
 */
package com.meldanex.petwaterpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's score messages 1024 to 1028, against the local Parse server. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
    private PetWaterPark activity;

    @Before
    public void launch() throws Exception {
        // Clearing before launch keeps rows from earlier tests out of every count and ranking.
        App.clearScores();
        activity = App.launch().get();
    }

    /** Stores players p1..pN (name PN, pet 1) with these game1 scores. */
    private static void seed(int... game1) throws Exception {
        for (int i = 0; i < game1.length; i++) {
            // Player i+1 gets id pN and name PN, so row and top can rebuild the expected text from
            // the index alone.
            App.server("POST", "classes/Score", new JSONObject().put("userId", "p" + (i + 1))
                    .put("userName", "P" + (i + 1)).put("petId", "1").put("game1", game1[i]));
        }
    }

    /** ",rank,pN,PN,1,score" */
    private static String row(int rank, int player, int score) {
        // For example, row(12, 12, 30) gives ",12,p12,P12,1,30", where the 1 is the seeded pet id.
        return "," + rank + ",p" + player + ",P" + player + ",1," + score;
    }

    /** the top rows of a board seeded with scores 140, 130, ... */
    private static String top(int rows) {
        // Seeded player i holds 150-10*i, so top(3) is "game1" followed by ranks 1 to 3 with 140,
        // 130 and 120.
        StringBuilder reply = new StringBuilder("game1");
        for (int i = 1; i <= rows; i++) {
            reply.append(row(i, i, 150 - 10 * i));
        }
        return reply.toString();
    }

    private static String leaderboard(String param) throws Exception {
        // The board comes back as a getScoreNotification to the game, not as a query answer.
        App.command(1026, param);
        return App.waitForNotification("getScoreNotification");
    }

    @Test
    public void newScoreStoresOneRow() throws Exception {
        // The param is id, name and pet, then nine game scores and a total: only game1 is 10, and
        // the total is 10.
        App.command(1024, "u7,Ann,3,10,0,0,0,0,0,0,0,0,10");
        App.waitFor("the row", () -> App.scores().length() == 1);
        JSONObject row = App.scores().getJSONObject(0);
        assertEquals("u7", row.getString("userId"));
        assertEquals("Ann", row.getString("userName"));
        assertEquals("3", row.getString("petId"));
        assertEquals(10, row.getInt("game1"));
        assertEquals(0, row.getInt("game9"));
        assertEquals(10, row.getInt("totalScore"));
        // The app fills in udid, mac and platform. The mac value must be 40 lower-case hex digits,
        // the length of the SHA-1 hex that WJUtils.getMacSHA1 builds.
        assertTrue(row.getString("udid").length() > 0);
        assertTrue(row.getString("mac").matches("[0-9a-f]{40}"));
        assertEquals("", row.getString("ifa"));
        assertEquals("googleplay", row.getString("platform"));
    }

    @Test
    public void overwriteScoresChangesTheUsersRowOnly() throws Exception {
        seed(5);
        // Command 1025 takes id, nine games and a total, with no name or pet. The unknown user
        // must add no row, and p1 takes game1 30, game9 2 and total 33.
        App.command(1025, "nobody,1,1,1,1,1,1,1,1,1,9");
        App.command(1025, "p1,30,1,0,0,0,0,0,0,2,33");
        App.waitFor("the new scores", () -> App.scores().getJSONObject(0).optInt("totalScore") == 33);
        JSONArray scores = App.scores();
        assertEquals(1, scores.length());
        assertEquals(30, scores.getJSONObject(0).getInt("game1"));
        assertEquals(2, scores.getJSONObject(0).getInt("game9"));
    }

    @Test
    public void leaderboardOfTenOrFewerRowsSendsThemAll() throws Exception {
        seed(140, 130, 120);
        // Three rows are under ten, so every row comes back whoever asks.
        assertEquals(top(3), leaderboard("p2,game1"));
    }

    @Test
    public void leaderboardAroundTheUserInEachBranch() throws Exception {
        seed(140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10);
        // in the top nine, at 10: the top ten, or eleven
        assertEquals(top(10), leaderboard("p3,game1"));
        // p10 at rank 10 gets one row more: p11 with 40.
        assertEquals(top(11), leaderboard("p10,game1"));
        // at 11 or 12: the lower neighbour follows, ranked one past the count at or above the user
        assertEquals(top(11) + row(12, 12, 30), leaderboard("p11,game1"));
        assertEquals(top(12) + row(13, 13, 20), leaderboard("p12,game1"));
        // not among the twelve fetched: the top ten, the higher neighbour, the user, the lower one
        assertEquals(top(10) + row(12, 12, 30) + row(13, 13, 20) + row(14, 14, 10), leaderboard("p13,game1"));
    }

    @Test
    public void rankSendsTheUserAndNeighbours() throws Exception {
        seed(40, 30, 20, 10);
        App.command(1027, "p3,game1");
        // The reply leads with the user's rank, then labelled entries, each repeating that rank
        // with a name and score. low holds the player just above (P2, 30) and high the one just
        // below (P4, 10).
        assertEquals("3,low,3,P2,30,own,3,P3,20,high,3,P4,10", App.waitForNotification("getScoreTopNotification"));
    }

    @Test
    public void rankOfTheFirstSendsOwnThenHighAndHigher() throws Exception {
        seed(30, 20, 10);
        App.command(1027, "p1,game1");
        // With nobody above the first player, own leads, followed by the next two below as high
        // and higher.
        assertEquals("1,own,1,P1,30,high,1,P2,20,higher,1,P3,10", App.waitForNotification("getScoreTopNotification"));
    }

    @Test
    public void changePetSetsThePetId() throws Exception {
        seed(5);
        App.command(1028, "p1,4");
        App.waitFor("the new pet", () -> App.scores().getJSONObject(0).getString("petId").equals("4"));
    }

    @Test
    public void scoreCodesAreHandledAndOthersLeftToTheHelper() {
        // The handler reads the param, so one is set. Code 1028 is claimed here, while 1029 and
        // the ad code 12 return false and so reach the helper's onHandleMessage in WJUtils'
        // handler callback.
        Message pet = Message.obtain(null, 1028);
        pet.getData().putString("param", "nobody,1");
        assertTrue(activity.onBeforeHandleMessage(pet));
        assertFalse(activity.onBeforeHandleMessage(Message.obtain(null, 1029)));
        assertFalse(activity.onBeforeHandleMessage(Message.obtain(null, 12)));
    }
}

/*
 * Checks one launch end to end: the view tree the activity builds, that Parse reaches the local
 * server App talks to, and that the title sound plays once.
 */
package com.meldanex.petwaterpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchLaysTheHelperOverTheGameStartsParseAndPlaysTheTitleSoundOnce() throws Exception {
        ActivityController<PetWaterPark> controller = App.launch();
        PetWaterPark activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // WJUtils.start adds the helper's AbsoluteLayout with addContentView after the engine's
        // FrameLayout, so the helper lies second and draws over the game.
        assertEquals(2, content.getChildCount());
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
        assertSame(activity.getLayout(), content.getChildAt(1));

        // Parse reaches the local server
        App.clearScores();
        // Emptying Score over HTTP first means a count of 0 proves the client's query went to that
        // same server.
        assertEquals(0, ParseQuery.getQuery("Score").count());

        ShadowMediaPlayer player = shadowOf((MediaPlayer) App.field(activity, "mplayer"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Pausing the player by hand before a pause-resume cycle checks that resuming does not
        // start the title sound again.
        player.setState(ShadowMediaPlayer.State.PAUSED);
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }
}

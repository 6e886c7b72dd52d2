package com.meldanex.petwaterpark;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import wj.utils.WJUtils;

/**
 * The app's start here (README): launches PetWaterPark in Robolectric as Android would, then plays
 * the game's side: -Dgame="WHAT:PARAM;?WHAT:PARAM;back" sends commands, queries (?) and the back
 * key, a few seconds apart. Prints what the game, the helper and analytics log.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /**
     * The index of the next unprinted log line, kept across steps.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        ActivityController<PetWaterPark> controller = App.launch();
        pass("launched");
        // An unset or empty property gives a single empty step, which only passes time.
        for (String step : System.getProperty("game", "").split(";")) {
            step = step.trim();
            if (step.equals("back")) {
                controller.get().onBackPressed();
                System.out.println("> back: finishing=" + controller.get().isFinishing());
            } else if (step.startsWith("?")) {
                // Split at the first colon only, so a param may contain colons.
                String[] query = step.substring(1).split(":", 2);
                // A missing param is sent as "". A code that isn't a number throws
                // NumberFormatException and ends the run.
                System.out.println("> query " + step.substring(1) + " -> "
                        + WJUtils.java_actionretstring(Integer.parseInt(query[0]), query.length > 1 ? query[1] : ""));
            } else if (!step.isEmpty()) {
                String[] command = step.split(":", 2);
                WJUtils.java_actionvoid(Integer.parseInt(command[0]), command.length > 1 ? command[1] : "");
                System.out.println("> command " + step);
            }
            pass(step);
        }
        controller.pause().stop().destroy();
        pass("destroyed");
    }

    /** lets four seconds of the app's time pass, in step with real time, and prints the new log lines */
    private void pass(String step) throws InterruptedException {
        // 80 steps of 50 ms make 4 s of looper time, each matched by a real sleep so that network
        // replies keep pace.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            // Only the game, helper and analytics tags are printed.
            if (item.tag.equals("game") || item.tag.equals("wjutils") || item.tag.equals("umeng")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }
}

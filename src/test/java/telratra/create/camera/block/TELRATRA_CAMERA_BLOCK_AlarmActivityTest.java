/*
 * Robolectric tests for the two quick-launch activities. With two camera apps installed and
 * blocking on, building an activity must start the app picked by a preference index, and for some
 * delay indexes lift the block for a window that is ended by advancing the main looper.
 */
package telratra.create.camera.block;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_Apps.*;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;

@RunWith(RobolectricTestRunner.class)
public class TELRATRA_CAMERA_BLOCK_AlarmActivityTest {

    @Before
    public void setUp() throws Exception {
        // Home is built after the installs so that its scan fills appcamera, and block and
        // blockCopy both start at 1, the state each window must come back to.
        reset();
        install("com.a", "Alpha", CAMERA);
        install("com.b", "Beta", CAMERA);
        home();
        pref(TELRATRA_CAMERA_BLOCK_Constant.blockCopy, 1);
        pref(TELRATRA_CAMERA_BLOCK_Constant.block, 1);
    }

    @Test
    public void quickLaunchOpensTheChosenAppAndLiftsTheBlockForTheDelay() {
        // p1name 1 picks appcamera index 1, and autoblockname 2 gives a 10 minute window, as the
        // asserts below show.
        pref(TELRATRA_CAMERA_BLOCK_Constant.p1name, 1);
        pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 2);
        Activity alarm = Robolectric.buildActivity(TELRATRA_CAMERA_BLOCK_AlarmActivity.class).setup().get();
        assertEquals(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(1).getPname(),
                shadowOf(alarm).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertEquals(minutes(R.string.unblockfor, 10), TELRATRA_CAMERA_BLOCK_Home.done);
        assertEquals(minutes(R.string.autoblockin, 10), TELRATRA_CAMERA_BLOCK_Home.dtwo);

        // Advancing by exactly the window length restores block 1, puts done back to its plain
        // text and resets text to 0.
        idle(Duration.ofMinutes(10));
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertEquals(context().getString(R.string.done), TELRATRA_CAMERA_BLOCK_Home.done);
        assertEquals(0, TELRATRA_CAMERA_BLOCK_AlarmActivity.text);
    }

    @Test
    public void secondQuickLaunchOpensItsAppAndOnlyIndexesOneToFourOpenAWindow() {
        pref(TELRATRA_CAMERA_BLOCK_Constant.p2name, 1);
        // Index 9 opens no window: the app still starts, but block stays 1 and done keeps its
        // plain text.
        pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 9);
        Activity alarm = Robolectric.buildActivity(TELRATRA_CAMERA_BLOCK_AlarmActivity2.class).setup().get();
        assertEquals(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(1).getPname(),
                shadowOf(alarm).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertEquals(context().getString(R.string.done), TELRATRA_CAMERA_BLOCK_Home.done);

        // Index 4 gives 20 minutes; block is still 0 after 19 minutes and only returns to 1 once
        // the last minute has passed.
        pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 4);
        Robolectric.buildActivity(TELRATRA_CAMERA_BLOCK_AlarmActivity2.class).setup();
        assertEquals(minutes(R.string.autoblockin, 20), TELRATRA_CAMERA_BLOCK_Home.dtwo);
        idle(Duration.ofMinutes(19));
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        idle(Duration.ofMinutes(1));
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertEquals(0, TELRATRA_CAMERA_BLOCK_AlarmActivity2.text);
    }

    /**
     * Status text as the app is expected to build it: label, space, count, space, minutes word;
     * for example unblockfor and 10 give the unblockfor text, then " 10 ", then the minutes text.
     */
    private static String minutes(int text, int minutes) {
        return context().getString(text) + " " + minutes + " " + context().getString(R.string.minutes);
    }
}

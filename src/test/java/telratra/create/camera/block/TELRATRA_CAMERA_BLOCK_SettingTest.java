/*
 * Drives the settings screen under Robolectric, opened from the home activity's settings icon
 * after two apps are set up. Each check clicks views, then reads back both what the screen shows
 * and the stored preference values. A second activity built afterwards must show the same state,
 * so the values have to survive in storage and not only in the first screen's views.
 */
package telratra.create.camera.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_Apps.*;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;

@RunWith(RobolectricTestRunner.class)
public class TELRATRA_CAMERA_BLOCK_SettingTest {
    private TELRATRA_CAMERA_BLOCK_Home home;

    @Before
    public void setUp() throws Exception {
        reset();
        install("com.a", "Alpha", CAMERA);
        install("com.b", "Beta", CAMERA);
        // home() runs after both installs, so the home screen is built with the two apps already
        // present.
        home = home();
    }

    @Test
    public void settingsChooseTheAppsTurnTheActionsOnCycleTheDelayAndShowThemAgain() {
        home.findViewById(R.id.ivsetting).performClick();
        TELRATRA_CAMERA_BLOCK_Setting setting = open(TELRATRA_CAMERA_BLOCK_Setting.class, home);
        // The test expects index 1 of appcamera to be the app at position 1 of the chooser list,
        // which is the position picked in both calls below.
        String second = TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(1).getAppname();
        choose(setting, R.id.item1, 1);
        choose(setting, R.id.item2, 1);
        assertEquals(second, text(setting, R.id.tvitem1));
        assertEquals(second, text(setting, R.id.tvitem2));
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.p1name));
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.p2name));

        // Worked toggle: nlaunch1 is clicked once and goes from 0 to 1, while nlaunch2 is clicked
        // twice and goes 0, 1, 0, so each click flips the stored value.
        setting.findViewById(R.id.nlaunch1).performClick();
        setting.findViewById(R.id.nlaunch2).performClick();
        setting.findViewById(R.id.nlaunch2).performClick();
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.nl1name));
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.nl2name));
        assertEquals(context().getString(R.string.nlclickd), text(setting, R.id.tvnlaunch12));
        // One click on the delay row moves the stored index from 0 to 1, which the screen shows as
        // the five drawable.
        setting.findViewById(R.id.delay).performClick();
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname));
        assertEquals(R.drawable.five, image(setting, R.id.ivdelay));

        // A fresh activity has only the stored values to go on, so its views must match what the
        // clicks above saved.
        TELRATRA_CAMERA_BLOCK_Setting again = Robolectric.buildActivity(TELRATRA_CAMERA_BLOCK_Setting.class).setup().get();
        assertEquals(second, text(again, R.id.tvitem1));
        assertEquals(R.drawable.enable, image(again, R.id.ivnlaunch1));
        assertEquals(R.drawable.disable, image(again, R.id.ivnlaunch2));
        assertEquals(context().getString(R.string.nlclicke), text(again, R.id.tvnlaunch22));
        assertEquals(R.drawable.five, image(again, R.id.ivdelay));
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theDelayWrapsFromTwentyMinutesToZeroAndAStoredIndexOutOfRangeBecomesZero() {
        // Index 7 lies past the last delay step, which is 4 and shown as twen, so setup shows zero
        // and writes 0 back.
        pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 7);
        TELRATRA_CAMERA_BLOCK_Setting setting = Robolectric.buildActivity(TELRATRA_CAMERA_BLOCK_Setting.class).setup().get();
        assertEquals(R.drawable.zero, image(setting, R.id.ivdelay));
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname));

        pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 4);
        setting = Robolectric.buildActivity(TELRATRA_CAMERA_BLOCK_Setting.class).setup().get();
        assertEquals(R.drawable.twen, image(setting, R.id.ivdelay));
        // From 4, one click wraps to 0 instead of going on to 5.
        setting.findViewById(R.id.delay).performClick();
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.autoblockname));
        assertEquals(R.drawable.zero, image(setting, R.id.ivdelay));
    }

    /**
     * Clicks a row to open the app chooser, then clicks the list item at the given position, with
     * that row's view built fresh from the adapter; the chooser must have closed after the pick.
     */
    private static void choose(TELRATRA_CAMERA_BLOCK_Setting setting, int row, int position) {
        setting.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.listapp);
        apps.performItemClick(apps.getAdapter().getView(position, null, apps), position, 0);
        assertFalse(dialog.isShowing());
    }
}

/*
 * Robolectric tests for the blocking service. The service is started through a controller that
 * also runs the looper, and the main looper is then advanced three seconds at a time so that its
 * repeating check runs again. Usage stats entries with rising last-used times decide which package
 * counts as in front. The tests read back the block preference, the policy manager's camera state
 * and the posted notification, and also check the restart alarm set on task removal and the
 * quick-launch notification actions.
 */
package telratra.create.camera.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_Apps.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Helper;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_ServiceBlock;

@RunWith(RobolectricTestRunner.class)
public class TELRATRA_CAMERA_BLOCK_ServiceBlockTest {
    /**
     * Grows by one on each inFront call, so the newest entry always has the latest last-used time.
     */
    private long lastUsed = 1;

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void anAllowedAppInFrontLiftsTheBlockAndAnyOtherRestoresIt() {
        // An active admin lets the service change the camera state; home is built first so the
        // app's lists are filled.
        shadowOf(dpm()).setActiveAdmin(receiver);
        home();
        // blockCopy 1 marks blocking as chosen, and com.cam is allowed and in front, so the first
        // check lifts the block: block 0, camera enabled, title done.
        pref(TELRATRA_CAMERA_BLOCK_Constant.blockCopy, 1);
        TELRATRA_CAMERA_BLOCK_Helper.insertApp(context(), "com.cam");
        inFront("com.cam");
        start();
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertFalse(dpm().getCameraDisabled(receiver));
        assertEquals(context().getString(R.string.done), title());

        // Any package that is not allowed restores block 1, disables the camera and changes the
        // title to eone, with still a single notification.
        inFront("com.other");
        idle(Duration.ofSeconds(3));
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertTrue(dpm().getCameraDisabled(receiver));
        assertEquals(context().getString(R.string.eone), title());
        assertEquals(1, notifications().size());

        // the app's own package in front keeps the decision made for the app before it
        inFront("com.cam");
        idle(Duration.ofSeconds(3));
        inFront(context().getPackageName());
        idle(Duration.ofSeconds(3));
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertFalse(dpm().getCameraDisabled(receiver));
    }

    @Test
    public void theNotificationFollowsTheNotifySettingAndTaskRemovalAndDestroyAreHandled() {
        // With notify 0 the notification is posted at start; notify 1 removes it on the next
        // check, and 0 brings it back.
        ServiceController<TELRATRA_CAMERA_BLOCK_ServiceBlock> service = start();
        assertEquals(1, notifications().size());
        pref(TELRATRA_CAMERA_BLOCK_Constant.notify, 1);
        idle(Duration.ofSeconds(3));
        assertEquals(0, notifications().size());
        pref(TELRATRA_CAMERA_BLOCK_Constant.notify, 0);
        idle(Duration.ofSeconds(3));
        assertEquals(1, notifications().size());

        // Task removal schedules an alarm whose PendingIntent starts this service again.
        service.get().onTaskRemoved(null);
        PendingIntent restart = shadowOf(context().getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        assertEquals(TELRATRA_CAMERA_BLOCK_ServiceBlock.class.getName(),
                shadowOf(restart).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(restart).isService());

        // Destroy cancels the notification and stops the checks, since advancing time afterwards
        // posts nothing.
        service.destroy();
        assertEquals(0, notifications().size());
        idle(Duration.ofSeconds(3));
        assertEquals(0, notifications().size());
    }

    @Test
    public void quickLaunchNotificationCarriesTheChosenAppsWhileTheirSettingsAreOn() throws Exception {
        install("com.a", "Alpha", CAMERA);
        install("com.b", "Beta", CAMERA);
        // Home is built after the installs so that appcamera and name are filled; nl1name and
        // nl2name turn the two actions on, and p1name 1 picks index 1.
        home();
        pref(TELRATRA_CAMERA_BLOCK_Constant.nl1name, 1);
        pref(TELRATRA_CAMERA_BLOCK_Constant.nl2name, 1);
        pref(TELRATRA_CAMERA_BLOCK_Constant.p1name, 1);
        TELRATRA_CAMERA_BLOCK_ServiceBlock service = Robolectric.buildService(TELRATRA_CAMERA_BLOCK_ServiceBlock.class).create().get();

        // Argument 0 gives the title Home.eone and 1 gives Home.done; with p1name 1 the first
        // action is labelled name.get(1) and opens AlarmActivity, while p2name, left at 0, labels
        // the second with name.get(0), which opens AlarmActivity2.
        service.showNotificationAction(0);
        Notification notification = notifications().getNotification(0);
        assertEquals(TELRATRA_CAMERA_BLOCK_Home.eone, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, notification.actions.length);
        assertEquals(TELRATRA_CAMERA_BLOCK_Constant.name.get(1), notification.actions[0].title.toString());
        assertEquals(TELRATRA_CAMERA_BLOCK_Constant.name.get(0), notification.actions[1].title.toString());
        assertEquals(TELRATRA_CAMERA_BLOCK_AlarmActivity.class.getName(), opens(notification.actions[0]));
        assertEquals(TELRATRA_CAMERA_BLOCK_AlarmActivity2.class.getName(), opens(notification.actions[1]));

        // Turning nl1name off drops the first action, leaving only the one that opens
        // AlarmActivity2.
        pref(TELRATRA_CAMERA_BLOCK_Constant.nl1name, 0);
        service.showNotificationAction(1);
        notification = notifications().getNotification(0);
        assertEquals(TELRATRA_CAMERA_BLOCK_Home.done, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, notification.actions.length);
        assertEquals(TELRATRA_CAMERA_BLOCK_AlarmActivity2.class.getName(), opens(notification.actions[0]));
    }

    /** startCommand also runs the main looper, so the first check has run on return. */
    private static ServiceController<TELRATRA_CAMERA_BLOCK_ServiceBlock> start() {
        return Robolectric.buildService(TELRATRA_CAMERA_BLOCK_ServiceBlock.class).create().startCommand(0, 1);
    }

    /**
     * Adds a daily stats entry that spans all time, whose last-used time beats every earlier
     * entry's, so the service counts this package as the one in front.
     */
    private void inFront(String pkg) {
        lastUsed++;
        shadowOf(context().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(lastUsed).build());
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(context().getSystemService(NotificationManager.class));
    }

    private static String title() {
        return notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Reads which activity class the action's PendingIntent would open.
     */
    private static String opens(Notification.Action action) {
        return shadowOf(action.actionIntent).getSavedIntent().getComponent().getClassName();
    }
}

/*
 * Robolectric tests for the home screen and its device admin receiver, each starting from reset
 * statics and a fresh application. They drive the screen through its buttons and dialogs, then
 * read back the stored preferences, the drawables and texts of its views, the intents it starts
 * and the policy manager shadow's camera state. Several tests rely on the admin dialog that a
 * fresh home shows when no admin is active, and on the usage access dialog that the apps button
 * shows when the usage stats app op is not allowed.
 */
package telratra.create.camera.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_Apps.*;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_ServiceBlock;

@RunWith(RobolectricTestRunner.class)
public class TELRATRA_CAMERA_BLOCK_HomeTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void startShowsTheStoredStateStartsTheServiceScansCameraAppsAndSetsUpAds() throws Exception {
        // Only this package requests CAMERA, so the scan should find exactly one camera app
        // despite the extra launcher entry below.
        install("com.cam", "Cam", CAMERA);
        // a launcher entry whose package is gone by the time it is looked up
        handle(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Stored state that start must show: block 1 gives the locked image and block text, notify
        // 1 the pressed notification image.
        pref(TELRATRA_CAMERA_BLOCK_Constant.block, 1);
        pref(TELRATRA_CAMERA_BLOCK_Constant.notify, 1);
        TELRATRA_CAMERA_BLOCK_Home home = home();
        assertEquals(R.drawable.locked, image(home, R.id.ivlock));
        assertEquals(context().getString(R.string.block), text(home, R.id.tvactive));
        assertEquals(R.drawable.notification_pressed, image(home, R.id.ivn));
        // Creating home also starts ServiceBlock.
        assertEquals(TELRATRA_CAMERA_BLOCK_ServiceBlock.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertEquals(1, TELRATRA_CAMERA_BLOCK_Constant.appcamera.size());
        assertEquals("com.cam", TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(0).getPname());
        assertTrue(((ViewGroup) home.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void allowAsksToAddTheRegisteredReceiverAndOnlyAnOkResultTurnsAdminOn() throws Exception {
        TELRATRA_CAMERA_BLOCK_Home home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Allow closes the dialog and asks the system, for a result, to add this app's receiver as
        // a device admin.
        dialog.findViewById(R.id.ivallow).performClick();
        assertFalse(dialog.isShowing());
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(receiver, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Results come back through onActivityResult: a cancel leaves admin false and shows a
        // toast, and only RESULT_OK sets the static flag.
        shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(TELRATRA_CAMERA_BLOCK_Home.admin);
        assertEquals("Permission not Given", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(TELRATRA_CAMERA_BLOCK_Home.admin);

        // the manifest registers that receiver with the camera policy
        ActivityInfo info = context().getPackageManager().getReceiverInfo(receiver, PackageManager.GET_META_DATA);
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, info.permission);
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = info;
        // DeviceAdminInfo parses the receiver's policy meta-data; the camera disabling checked in
        // other tests needs the disable-camera policy to be declared there.
        assertTrue(new DeviceAdminInfo(context(), resolved).usesPolicy(DeviceAdminInfo.USES_POLICY_DISABLE_CAMERA));
    }

    @Test
    public void denyOnlyClosesTheAdminDialogAndTheLockThenAsksAgain() {
        TELRATRA_CAMERA_BLOCK_Home home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deny starts nothing and leaves home open, unlike deny in the usage access dialog, which
        // finishes home.
        dialog.findViewById(R.id.ivdeny).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        // Without an admin a lock tap shows the dialog again instead of blocking, so block stays 0
        // and the image stays unlocked.
        home.findViewById(R.id.ivlock).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertEquals(R.drawable.unlocked, image(home, R.id.ivlock));
    }

    @Test
    public void receiverToastsOnEnableDisableAndPasswordChange() {
        TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver admin = new TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver();
        // onReceive routes each action to its callback; the disabled action also clears
        // Home.admin.
        admin.onReceive(context(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals("Receiver status enabled", ShadowToast.getTextOfLatestToast());
        admin.onReceive(context(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals("Receiver status disabled", ShadowToast.getTextOfLatestToast());
        admin.onReceive(context(), new Intent(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED));
        assertEquals("Password Change -> Admin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockTapBlocksAndUnblocksTheCameraAndTheStateShowsAfterARestart() {
        // With an active admin a lock tap blocks at once, with no dialog.
        shadowOf(dpm()).setActiveAdmin(receiver);
        TELRATRA_CAMERA_BLOCK_Home home = home();
        View lock = home.findViewById(R.id.ivlock);

        // First tap: block and blockCopy become 1, the policy manager disables the camera, and the
        // lock image, the text and a green status bar follow.
        lock.performClick();
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.blockCopy));
        assertTrue(dpm().getCameraDisabled(receiver));
        assertEquals(R.drawable.locked, image(home, R.id.ivlock));
        assertEquals(context().getString(R.string.block), text(home, R.id.tvactive));
        assertEquals(Color.parseColor("#8CC550"), home.getWindow().getStatusBarColor());
        // A second home built afterwards reads block 1 from preferences and shows the locked
        // image, so the state survives a restart.
        assertEquals(R.drawable.locked, image(home(), R.id.ivlock));

        // The second tap reverses each part and turns the status bar red.
        lock.performClick();
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.blockCopy));
        assertFalse(dpm().getCameraDisabled(receiver));
        assertEquals(R.drawable.unlocked, image(home, R.id.ivlock));
        assertEquals(context().getString(R.string.unblock), text(home, R.id.tvactive));
        assertEquals(Color.RED, home.getWindow().getStatusBarColor());

        // revoked in the system's settings: the receiver hears of it, and a tap only asks again
        new TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver().onReceive(context(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        // The receiver only clears Home.admin and shows a toast, so the admin is also removed from
        // the policy manager shadow by hand.
        dpm().removeActiveAdmin(receiver);
        lock.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.block));
    }

    @Test
    public void notificationButtonTogglesThePreferenceAndImage() {
        TELRATRA_CAMERA_BLOCK_Home home = home();
        // Each tap flips notify between 0 and 1 and swaps the pressed and unpressed images.
        home.findViewById(R.id.ivn).performClick();
        assertEquals(1, pref(TELRATRA_CAMERA_BLOCK_Constant.notify));
        assertEquals(R.drawable.notification_pressed, image(home, R.id.ivn));
        home.findViewById(R.id.ivn).performClick();
        assertEquals(0, pref(TELRATRA_CAMERA_BLOCK_Constant.notify));
        assertEquals(R.drawable.notification_unpressed, image(home, R.id.ivn));
    }

    @Test
    public void overflowMenuSharesRatesOpensPrivacyAndCloses() {
        TELRATRA_CAMERA_BLOCK_Home home = home();
        ShadowActivity shadow = shadowOf(home);
        View menu = home.findViewById(R.id.lmenu), more = home.findViewById(R.id.ivmore);
        // ivmore shows the menu layout and hides itself; close reverses both.
        more.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        home.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());

        // Share starts a chooser whose wrapped intent carries text containing the app name.
        home.findViewById(R.id.share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(context().getString(R.string.app_name)));

        home.findViewById(R.id.privacy).performClick();
        assertEquals(TELRATRA_CAMERA_BLOCK_PrivacyPolicy.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // rate: the store app when there is one, else the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + context().getPackageName());
        Uri store = Uri.parse("market://details?id=" + context().getPackageName());
        handle(new Intent(Intent.ACTION_VIEW, web));
        home.findViewById(R.id.rate).performClick();
        assertEquals(web, shadow.getNextStartedActivity().getData());
        handle(new Intent(Intent.ACTION_VIEW, store));
        home.findViewById(R.id.rate).performClick();
        assertEquals(store, shadow.getNextStartedActivity().getData());
    }

    @Test
    public void withoutUsageAccessAllowOpensTheSettingAndAGrantOpensTheList() {
        // The usage stats app op is set to ignored, so the apps button asks for usage access
        // instead of opening the list.
        denyUsageAccess();
        TELRATRA_CAMERA_BLOCK_Home home = home();
        home.findViewById(R.id.appcamera).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.permissionusage),
                ((TextView) dialog.findViewById(R.id.tvalert)).getText().toString());
        dialog.findViewById(R.id.ivallow).performClick();
        // Allow starts the usage access settings for a result.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.getAction());
        // Takes the settings intent off the started-activity queue, so open below sees the list
        // screen started after the result.
        shadowOf(home).getNextStartedActivity();
        // An OK result opens the list even though the app op is still ignored; open checks that
        // the list is the next started screen.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        open(TELRATRA_CAMERA_BLOCK_ListAppCamera.class, home);
    }

    @Test
    public void denyingUsageAccessClosesTheHomeScreen() {
        denyUsageAccess();
        TELRATRA_CAMERA_BLOCK_Home home = home();
        home.findViewById(R.id.appcamera).performClick();
        // Deny in the usage access dialog finishes the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivdeny).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOpensTheExitScreenWhereNoReturnsAndYesClosesHome() {
        TELRATRA_CAMERA_BLOCK_Home home = home();
        // Back opens the exit screen instead of closing home; the exit screen also carries an ad
        // banner.
        home.onBackPressed();
        TELRATRA_CAMERA_BLOCK_Exit exit = open(TELRATRA_CAMERA_BLOCK_Exit.class, home);
        assertTrue(((ViewGroup) exit.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // No finishes only the exit screen; yes, below, finishes home as well.
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = open(TELRATRA_CAMERA_BLOCK_Exit.class, home);
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyScreenFromTheMenuShowsThePolicy() {
        TELRATRA_CAMERA_BLOCK_Home home = home();
        home.findViewById(R.id.ivmore).performClick();
        home.findViewById(R.id.privacy).performClick();
        Activity privacy = open(TELRATRA_CAMERA_BLOCK_PrivacyPolicy.class, home);
        // The policy layout's root is the first child of the content frame, and its first child is
        // expected to be the TextView holding privacytext.
        ViewGroup content = privacy.findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(context().getString(R.string.privacytext), text.getText().toString());
    }

    /**
     * Ignoring the usage stats app op for this app's uid makes any usage access check fail.
     */
    private static void denyUsageAccess() {
        shadowOf(context().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context().getPackageName(), AppOpsManager.MODE_IGNORED);
    }
}

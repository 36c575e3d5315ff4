package telratra.create.camera.block;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Sp;

/** Test helper: installs apps in Robolectric's package manager, reads and writes the app's state. */
final class TELRATRA_CAMERA_BLOCK_Apps {
    static final String CAMERA = android.Manifest.permission.CAMERA;
    static final ComponentName receiver = new ComponentName("telratra.create.camera.block",
            TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver.class.getName());

    /** Each test has an application of its own: never keep one in a static. */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static DevicePolicyManager dpm() {
        return context().getSystemService(DevicePolicyManager.class);
    }

    /** The app's statics outlive a test in Robolectric's sandbox: start each test from the app's own defaults. */
    static void reset() {
        TELRATRA_CAMERA_BLOCK_Home.admin = false;
        TELRATRA_CAMERA_BLOCK_AlarmActivity.text = 0;
        TELRATRA_CAMERA_BLOCK_AlarmActivity2.text = 0;
    }

    /** Installs a package with a launcher activity that requests the given permissions (none: null). */
    static void install(String pkg, String label, String... permissions) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(0xFF0000FF));
        launcher(new ComponentName(pkg, pkg + ".Main"));
    }

    static void launcher(ComponentName activity) throws Exception {
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(activity, filter);
    }

    /** Lets an app handle the intent, so that starting it no longer fails once activities are checked. */
    static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.handler";
        info.activityInfo.name = "com.handler.Main";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static TELRATRA_CAMERA_BLOCK_Home home() {
        return Robolectric.buildActivity(TELRATRA_CAMERA_BLOCK_Home.class).setup().get();
    }

    /** Opens the screen that the activity started last, after checking that it is this one. */
    static <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static int pref(String name) {
        return TELRATRA_CAMERA_BLOCK_Sp.getInt(context(), TELRATRA_CAMERA_BLOCK_Constant.prefname, name);
    }

    static void pref(String name, int value) {
        TELRATRA_CAMERA_BLOCK_Sp.saveInt(context(), TELRATRA_CAMERA_BLOCK_Constant.prefname, name, value);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}

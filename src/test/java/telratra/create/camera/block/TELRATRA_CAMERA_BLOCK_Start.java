/*
 * Boots whatever activity the package's launch intent names and lets the main looper run its
 * queued work. It then prints the title and a flat, depth-first listing of the visible texts and
 * named images, followed by the latest dialog if it is still open.
 */
package telratra.create.camera.block;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity through its
 * whole start, then prints what the screen shows. Run with: mvn -q test -Dtest=TELRATRA_CAMERA_BLOCK_Start
 */
@RunWith(RobolectricTestRunner.class)
public class TELRATRA_CAMERA_BLOCK_Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This needs a launcher activity in the manifest; the class named by that intent's
        // component is loaded and must be an Activity subclass.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        // Idling runs the tasks posted during startup, so the printout shows the screen after
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " (" + home.getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /**
     * Any view that is not shown is skipped together with its whole subtree. The indent is passed
     * on unchanged, so the output is flat, and text views with empty text or images without an id
     * print nothing.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

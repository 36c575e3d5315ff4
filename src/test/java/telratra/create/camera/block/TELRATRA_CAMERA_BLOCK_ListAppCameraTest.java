/*
 * Robolectric tests for the camera app list and for the Helper scan that feeds it.
 * loadLauncherApps collects launcher packages into the Constant lists, purify keeps those that
 * request CAMERA, and the list screen shows them sorted by name with one checkbox per app. While
 * blocking is on, the box adds or removes that package in the allowed database; while it is off,
 * the boxes are disabled and a hint shows.
 */
package telratra.create.camera.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_Apps.*;

import android.content.ComponentName;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import telratra.create.camera.block.model.TELRATRA_CAMERA_BLOCK_App;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Helper;

@RunWith(RobolectricTestRunner.class)
public class TELRATRA_CAMERA_BLOCK_ListAppCameraTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void appsButtonOpensTheCameraAppsSortedByNameAndTheBoxesAllowThem() throws Exception {
        install("com.b", "Beta", CAMERA);
        // Lowercase alpha is expected ahead of Beta, so the sort ignores case: a plain string
        // order would put "Beta" first, since 'B' sorts before 'a'.
        install("com.a", "alpha", CAMERA);
        pref(TELRATRA_CAMERA_BLOCK_Constant.block, 1);
        pref(TELRATRA_CAMERA_BLOCK_Constant.blockCopy, 1);
        // Inserted twice: the box is still checked, and a single untick below leaves no com.a in
        // the database.
        TELRATRA_CAMERA_BLOCK_Helper.insertApp(context(), "com.a");
        TELRATRA_CAMERA_BLOCK_Helper.insertApp(context(), "com.a");
        TELRATRA_CAMERA_BLOCK_Home home = home();
        home.findViewById(R.id.appcamera).performClick();
        TELRATRA_CAMERA_BLOCK_ListAppCamera list = open(TELRATRA_CAMERA_BLOCK_ListAppCamera.class, home);
        ListView apps = list.findViewById(R.id.listapp);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("alpha", ((TELRATRA_CAMERA_BLOCK_App) apps.getAdapter().getItem(0)).getAppname());
        assertEquals("Beta", ((TELRATRA_CAMERA_BLOCK_App) apps.getAdapter().getItem(1)).getAppname());
        // With block 1 the hint is hidden and the status bar is green.
        assertEquals(android.view.View.GONE, list.findViewById(R.id.tvlistfix2).getVisibility());
        assertEquals(Color.parseColor("#8CC550"), list.getWindow().getStatusBarColor());

        CheckBox alpha = box(apps, 0), beta = box(apps, 1);
        assertTrue(alpha.isChecked());
        assertFalse(beta.isChecked());
        // Unticking alpha empties the database even though com.a was stored twice; ticking beta
        // then stores com.b.
        alpha.performClick();
        assertEquals(Collections.emptyList(), TELRATRA_CAMERA_BLOCK_Helper.dbData(context()));
        beta.performClick();
        assertEquals(Arrays.asList("com.b"), TELRATRA_CAMERA_BLOCK_Helper.dbData(context()));

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void whileBlockingIsOffTheBoxesCannotBeToggledAndTheHintShows() throws Exception {
        install("com.a", "alpha", CAMERA);
        // Nothing is stored and block was never set, so blocking is off here.
        assertEquals(Collections.emptyList(), TELRATRA_CAMERA_BLOCK_Helper.dbData(context()));
        TELRATRA_CAMERA_BLOCK_Home home = home();
        home.findViewById(R.id.appcamera).performClick();
        TELRATRA_CAMERA_BLOCK_ListAppCamera list = open(TELRATRA_CAMERA_BLOCK_ListAppCamera.class, home);
        ListView apps = list.findViewById(R.id.listapp);
        // While blocking is off, the box is disabled and unchecked, and the hint and a red status
        // bar show.
        assertFalse(box(apps, 0).isEnabled());
        assertFalse(box(apps, 0).isChecked());
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.tvlistfix2).getVisibility());
        assertEquals(Color.RED, list.getWindow().getStatusBarColor());
    }

    @Test
    public void scanKeepsEachLauncherAppOnceWithPermissionsAndPurifyKeepsTheCameraApps() throws Exception {
        install("com.a", "alpha", CAMERA, android.Manifest.permission.INTERNET);
        // A second launcher activity in com.a checks that the scan keeps each package only once.
        launcher(new ComponentName("com.a", "com.a.Second"));
        install("com.n", "notes", android.Manifest.permission.INTERNET);
        // com.x requests no permissions, so its requestedPermissions is null and the scan leaves
        // it out, while com.n, with only INTERNET, is kept.
        install("com.x", "bare");
        TELRATRA_CAMERA_BLOCK_Helper.loadLauncherApps(context());
        assertEquals(1, Collections.frequency(TELRATRA_CAMERA_BLOCK_Constant.packagenames, "com.a"));
        assertTrue(TELRATRA_CAMERA_BLOCK_Constant.packagenames.contains("com.n"));
        assertFalse(TELRATRA_CAMERA_BLOCK_Constant.packagenames.contains("com.x"));
        // packagenames and applist grow together, with one entry each per kept app.
        assertEquals(TELRATRA_CAMERA_BLOCK_Constant.packagenames.size(), TELRATRA_CAMERA_BLOCK_Constant.applist.size());

        // purify keeps only CAMERA requesters in appcamera and puts their labels in name, dropping
        // com.n.
        TELRATRA_CAMERA_BLOCK_Helper.purify(context());
        assertEquals(1, TELRATRA_CAMERA_BLOCK_Constant.appcamera.size());
        assertEquals("com.a", TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(0).getPname());
        assertEquals(Arrays.asList("alpha"), TELRATRA_CAMERA_BLOCK_Constant.name);
    }

    /**
     * Builds the row view anew from the adapter, with no recycled view, and returns its checkbox.
     */
    private static CheckBox box(ListView apps, int position) {
        return apps.getAdapter().getView(position, null, apps).findViewById(R.id.Switch);
    }
}

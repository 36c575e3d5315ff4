/*
 * Activity that only inflates the privacy policy layout when created; it holds no state and is
 * opened from the home screen's menu.
 */
package telratra.create.camera.block;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's privacy policy text.
 */
public class TELRATRA_CAMERA_BLOCK_PrivacyPolicy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_camera_block_activity_privacy_policy);
    }
}

/*
 * Shows an exit confirmation with a rectangle banner ad and two image buttons that are sized and
 * placed for the screen. The ad view is built and loaded in onCreate and released in onDestroy.
 * Pressing yes closes this screen and also finishes the activity held in
 * TELRATRA_CAMERA_BLOCK_Home.mActivity, while pressing no only closes this screen.
 */
package telratra.create.camera.block;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class TELRATRA_CAMERA_BLOCK_Exit extends Activity {
    ImageView yes,no;
    ProgressDialog progress;

    ImageView text;
    /**
     * Made in initBannerAd, so onDestroy depends on onCreate having run first.
     */
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_camera_block_exit);

        initBannerAd();
        yes = (ImageView) findViewById(R.id.yes);
        no = (ImageView) findViewById(R.id.no);
        // sizes and margins scaled from a 1080x1920 reference layout
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(250 * getResources().getDisplayMetrics().widthPixels/1080, 100  * getResources().getDisplayMetrics().heightPixels/1920);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // For both buttons the top margin scales with screen width, not height.
        lp1.setMargins(220  * getResources().getDisplayMetrics().widthPixels/1080,160  * getResources().getDisplayMetrics().widthPixels/1080,0,0);
        yes.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(250 * getResources().getDisplayMetrics().widthPixels/1080, 100  * getResources().getDisplayMetrics().heightPixels/1920);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Mirrors lp1: the right margin equals lp1's left margin, so the two buttons sit
        // symmetrically.
        lp2.setMargins(0,160  * getResources().getDisplayMetrics().widthPixels/1080,220  * getResources().getDisplayMetrics().widthPixels/1080,0);
        no.setLayoutParams(lp2);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // TELRATRA_CAMERA_BLOCK_Home.mActivity must already be set here, or this call
                    // throws.
                    onBackPressed();
                    TELRATRA_CAMERA_BLOCK_Home.mActivity.finish();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default onBackPressed finishes this activity and returns to the screen
                // beneath.
                onBackPressed();

            }
        });

    }

    private void initBannerAd() {
        // The placement id is read from the facebook_bigbanner_id string resource.
        adView = new AdView(this, getResources().getString(R.string.facebook_bigbanner_id), AdSize.RECTANGLE_HEIGHT_250);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The view is added to banner_container before loadAd, so the ad appears there once it has
        // loaded.
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
}

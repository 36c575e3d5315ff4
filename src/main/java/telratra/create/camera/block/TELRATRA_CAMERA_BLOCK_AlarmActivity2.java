/*
 * Reads the auto-block delay index and the copied block state from TELRATRA_CAMERA_BLOCK_Sp. When
 * a delay is set and the copy is 1, it clears the block flag and puts countdown text into the
 * static done and dtwo fields of TELRATRA_CAMERA_BLOCK_Home. It then posts a Runnable that
 * restores the flag after the delay. Whatever the settings, the second stored camera app is
 * launched at once, and the Runnable launches it again once the block is back.
 */
package telratra.create.camera.block;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Sp;

/**
 * Same flow as TELRATRA_CAMERA_BLOCK_AlarmActivity, but the camera app opened right away is the one
 * stored under p2name.
 */
public class TELRATRA_CAMERA_BLOCK_AlarmActivity2 extends Activity {
    Handler handler;
    int time,delay;
    /**
     * Set to 1 while the timed unblock waits and back to 0 when it ends; this flag is separate
     * from the one of the same name in TELRATRA_CAMERA_BLOCK_AlarmActivity.
     */
    public static int text =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_camera_block_activity_alarm_activity2);
        // Finishes this activity and those directly below it with the same affinity, while the
        // remaining steps of onCreate still execute.
        finishAffinity();

        delay  =TELRATRA_CAMERA_BLOCK_Sp.getInt(this,TELRATRA_CAMERA_BLOCK_Constant.prefname,TELRATRA_CAMERA_BLOCK_Constant.autoblockname);
        // auto-block setting index -> delay in milliseconds (0, 5, 10, 15, 20 minutes)
        switch (delay){
            case 0:
                time=0;
                break;
            case 1:
                time=300000;
                break;
            case 2:
                time=600000;
                break;
            case 3:
                time=900000;
                break;
            case 4:
                time=1200000;
                break;
        }
        handler = new Handler();
        // Zero for index 0 and for any index outside 1 to 4, since no case then assigns time;
        // nothing is scheduled in that case.
        if (time!=0) {

            // Only a stored copy of 1 starts the timed unblock; any other value skips straight to
            // the launch below.
            final int block = TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.blockCopy);
            if (block == 1) {
                // Minutes shown are time / MINUTE_IN_MILLIS, for example 900000 ms gives 15.
                TELRATRA_CAMERA_BLOCK_Home.done = getString(R.string.unblockfor) + " " + time / DateUtils.MINUTE_IN_MILLIS + " " + getString(R.string.minutes);
                TELRATRA_CAMERA_BLOCK_Home.dtwo = getString(R.string.autoblockin) + " " + time / DateUtils.MINUTE_IN_MILLIS + " " + getString(R.string.minutes);
                text =1;

                // unblock now, restore the saved block state once the delay has passed
                TELRATRA_CAMERA_BLOCK_Sp.saveInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.block, 0);
                // Finishing the activity does not remove this pending post, so the Runnable still
                // fires after time ms, for example 1200000 ms for index 4.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TELRATRA_CAMERA_BLOCK_Sp.saveInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.block, block);
                        // Restores the default status strings so the home screen stops showing the
                        // countdown.
                        TELRATRA_CAMERA_BLOCK_Home.done = getString(R.string.done);
                        TELRATRA_CAMERA_BLOCK_Home.dtwo= getString(R.string.dtwo);
                        text =0;
                        // The position is read anew here, so a camera choice changed in the
                        // meantime is the one used.
                        Intent i = getPackageManager().getLaunchIntentForPackage(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.p2name)).getPname());
                        startActivity(i);
                    }
                }, time);

            }
        }
        // Runs on every path and opens the app whose package name is at the saved p2name index in
        // appcamera.
        int pos2=TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname , TELRATRA_CAMERA_BLOCK_Constant.p2name);
        Intent i = getPackageManager().getLaunchIntentForPackage(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(pos2).getPname());
        startActivity(i);

    }
}

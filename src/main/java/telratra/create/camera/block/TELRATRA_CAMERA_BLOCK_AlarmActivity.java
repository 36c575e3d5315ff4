/*
 * Opens the user's chosen camera app from this screen, and when an auto-block delay is set and
 * blocking was on, lifts the block for that delay and then restores it. Settings are read through
 * TELRATRA_CAMERA_BLOCK_Sp, and the stored delay index is turned into milliseconds. Status text
 * goes into static fields of TELRATRA_CAMERA_BLOCK_Home so that screen can show the countdown. The
 * block flag is cleared at once, and a Runnable posted on a Handler writes the copied value back
 * and reopens the camera app when the delay ends.
 */
package telratra.create.camera.block;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Sp;

public class TELRATRA_CAMERA_BLOCK_AlarmActivity extends Activity {
    /**
     * Created in onCreate; the Runnable posted on it carries out the delayed re-block.
     */
    Handler handler;
    int time,delay;
    /**
     * Shared flag: 1 while a timed unblock is pending, and set back to 0 by the delayed Runnable.
     */
    public static int text =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_camera_block_activity_alarm);
        // Finishes this activity and those directly below it that share its affinity; the rest of
        // onCreate still runs, so the settings work and camera launch below happen on the way out.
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
        // time stays 0 for index 0 and for any index no case matches, since the field defaults to
        // 0; then only the camera launch below runs.
        if (time!=0) {

            // blockCopy holds the block state to restore; only a value of 1 lifts the block for
            // the delay.
            final int block = TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.blockCopy);
            if (block == 1) {
                // Dividing by MINUTE_IN_MILLIS turns milliseconds into minutes: index 2 gives 600000
                // ms, shown as 10.
                TELRATRA_CAMERA_BLOCK_Home.done = getString(R.string.unblockfor) + " " + time / DateUtils.MINUTE_IN_MILLIS + " " + getString(R.string.minutes);
                TELRATRA_CAMERA_BLOCK_Home.dtwo = getString(R.string.autoblockin) + " " + time / DateUtils.MINUTE_IN_MILLIS + " " + getString(R.string.minutes);
                // Marks the timed unblock as pending until the Runnable resets it.
                text =1;

                // unblock now, restore the saved block state once the delay has passed
                TELRATRA_CAMERA_BLOCK_Sp.saveInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.block, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Writes back the copied value, which is 1 on this path, so the block
                        // returns after time ms, for example 300000 ms for index 1.
                        TELRATRA_CAMERA_BLOCK_Sp.saveInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.block, block);
                        TELRATRA_CAMERA_BLOCK_Home.done = getString(R.string.done);
                        TELRATRA_CAMERA_BLOCK_Home.dtwo= getString(R.string.dtwo);
                        text =0;
                        // The camera position is read again when the Runnable runs, so a choice
                        // changed during the delay is the app reopened.
                        Intent i = getPackageManager().getLaunchIntentForPackage(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.p1name)).getPname());
                        startActivity(i);
                    }
                }, time);

            }
        }
        // Runs on every path, with or without a delay: the app whose package name sits at the
        // stored p1name position in appcamera is opened right away through its launch intent.
        int pos1=TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(), TELRATRA_CAMERA_BLOCK_Constant.prefname , TELRATRA_CAMERA_BLOCK_Constant.p1name);
        Intent i = getPackageManager().getLaunchIntentForPackage(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(pos1).getPname());
        startActivity(i);}



}

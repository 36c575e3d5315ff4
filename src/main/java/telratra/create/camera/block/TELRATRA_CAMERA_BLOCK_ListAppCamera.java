/*
 * Hosts the per-app camera list: it styles the header and two fixed text lines, attaches a
 * ListAdapter built from this context, and colors the screen from the stored block flag. The flag
 * is read once in onCreate, so a change made elsewhere while this screen is open shows only after
 * the activity is recreated.
 */
package telratra.create.camera.block;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_ListAdapter;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Sp;

public class TELRATRA_CAMERA_BLOCK_ListAppCamera extends Activity {
    ListView lv;
    Context context;
    TextView header;
    Typeface tfm, tfr;
    final String fontm = "Montserrat-Light.otf";
    final String fontr = "Roboto-Regular.ttf";
    TextView tvfix1, tvfix2;
    /**
     * Stored block value; 1 means blocking is on, and any other value is treated as off.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_camera_block_activity_list_app_camera_new);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
// findviews
        header = (TextView) findViewById(R.id.tvheader);
        tvfix2 = (TextView) findViewById(R.id.tvlistfix2);
        tvfix1 = (TextView) findViewById(R.id.tvlistfix);
        lv = (ListView) findViewById(R.id.listapp);
// set typfaces
        tfm = Typeface.createFromAsset(getAssets(), fontm);
        tfr = Typeface.createFromAsset(getAssets(), fontr);
        header.setTypeface(tfm);
        tvfix1.setTypeface(tfr);
        tvfix2.setTypeface(tfr);
// set listview
        lv.setDivider(null);
        lv.setDividerHeight(0);
// get status
        flag = TELRATRA_CAMERA_BLOCK_Sp.getInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                TELRATRA_CAMERA_BLOCK_Constant.block);
// setlist
        TELRATRA_CAMERA_BLOCK_ListAdapter adapter = new TELRATRA_CAMERA_BLOCK_ListAdapter(context);
        lv.setAdapter(adapter);
        getData();
    }

    /**
     * Blocking on (flag 1) gives a green status bar and hides tvfix2; otherwise the bar is red and
     * tvfix2 is shown. The bar color is set only on API 21 and up.
     */
    public void getData() {
        if (flag == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor("#8CC550"));
            }
            tvfix2.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.RED);
            }
            tvfix2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout click handler that routes the on-screen back control through the same path as the
     * hardware back key.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

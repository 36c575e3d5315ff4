/*
 * Main screen of a camera blocker app: a lock toggle disables or re-enables the device camera
 * through DevicePolicyManager and stores the block state (0 off, 1 on) in preferences through the
 * Sp helper. onCreate wires the views, asks for device-admin rights, starts the block service and
 * loads ads. setData runs from both onCreate and onResume and rebuilds the lock, notification and
 * status-bar look from the stored values. The admin flag, policy manager and admin component are
 * static, so the static enableCamera and disableCamera can switch the camera without an instance.
 * The per-app camera list opens only once usage-stats access is granted; a dialog asks for that
 * access and leads to system settings.
 */
package telratra.create.camera.block;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Helper;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_ServiceBlock;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Sp;

public class TELRATRA_CAMERA_BLOCK_Home extends Activity {
    TextView tvname, tvactive;
    /**
     * Static so the static enableCamera and disableCamera can reach them; both are assigned in
     * onCreate before any code in this class sets admin to true.
     */
    static ComponentName devicePolicyAdmin;
    static DevicePolicyManager devicePolicyManager;

    /**
     * flag mirrors the stored block value and noti mirrors the stored notify value, with 0 meaning
     * off; menu becomes 1 when the overflow menu is opened.
     */
    int flag = 0, noti = 0, menu = 0;
    ImageView ivlock, ivsetting, ivn, ivmore;
    /**
     * These codes let onActivityResult tell the device-admin request apart from the usage-access
     * settings screen.
     */
    final int REQUEST_ADMIN_CODE = 1;
    final int REQUEST_USAGE_ACCESS_CODE = 11;
    /**
     * Becomes true when the admin component is found active or the admin request returns
     * RESULT_OK; each setCameraDisabled call in this class runs only while it is true.
     */
    public static Boolean admin = false;
    Typeface tf;
    final String font = "Montserrat-Light.otf";
    /**
     * Filled from default string resources in setData, but only while both alarm activities' text
     * values are 0.
     */
    public static String eone, etwo, done, dtwo;
    Context context;
    public static Activity mActivity;
    LinearLayout lmenu;

    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_camera_block_activity_home_new);

        // Both ad loaders run after setContentView, because the banner adds itself to
        // banner_container, which must already be inflated.
        initFullScreenAd();
        initBannerAd();

        mActivity = this;
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
// findViewById
        tvname = (TextView) findViewById(R.id.tvname);
        ivlock = (ImageView) findViewById(R.id.ivlock);
        tvactive = (TextView) findViewById(R.id.tvactive);
        ivn = (ImageView) findViewById(R.id.ivn);
        ivsetting = (ImageView) findViewById(R.id.ivsetting);
        ivmore = (ImageView) findViewById(R.id.ivmore);
        lmenu = (LinearLayout) findViewById(R.id.lmenu);
// device policy
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // The receiver component that must be an active device admin before setCameraDisabled can
        // be called for it.
        devicePolicyAdmin = new ComponentName(this,
                TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver.class);
// set typefaces
        tf = Typeface.createFromAsset(getAssets(), font);
        tvactive.setTypeface(tf);
        tvname.setTypeface(tf);
// check for admin
        checkAdmin();
// service
        startService(new Intent(context, TELRATRA_CAMERA_BLOCK_ServiceBlock.class));
        TELRATRA_CAMERA_BLOCK_Helper.loadLauncherApps(context);
        TELRATRA_CAMERA_BLOCK_Helper.purify(context);

        // onResume calls setData again, so on launch it runs twice; the second pass reapplies the
        // same stored state.
        setData();
    }

    /**
     * If the admin component is inactive, this shows an allow/deny dialog and returns at once;
     * admin changes only later, from a button or from onActivityResult.
     */
    public void checkAdmin() {
        if (!isMyDevicePolicyReceiverActive()) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View vdia = li.inflate(
                    R.layout.telratra_camera_block_dialog_layout, null);
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.setContentView(vdia);
            ImageView ok, cancel;
            ok = (ImageView) vdia.findViewById(R.id.ivallow);
            cancel = (ImageView) vdia.findViewById(R.id.ivdeny);
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the system screen for activating the admin; its answer comes back to
                    // onActivityResult under REQUEST_ADMIN_CODE.
                    Intent intent = new Intent(
                            DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                            devicePolicyAdmin);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            getString(R.string.explanation));
                    startActivityForResult(intent, REQUEST_ADMIN_CODE);
                }
            });
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    admin = false;
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            admin = true;
        }
    }

    public void setting(View v) {
        startActivity(new Intent(context, TELRATRA_CAMERA_BLOCK_Setting.class));
    }

    public void setData() {
        // Records the running SDK level in Constant.version; the settings icon is hidden from API
        // 21 (Lollipop) upward.
        TELRATRA_CAMERA_BLOCK_Constant.version = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ivsetting.setVisibility(View.GONE);

        } else {

            ivsetting.setVisibility(View.VISIBLE);

        }
        // Reads the stored flags on every call, so state saved elsewhere, for example by the
        // service or the settings screen, shows up on resume.
        flag = TELRATRA_CAMERA_BLOCK_Sp.getInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                TELRATRA_CAMERA_BLOCK_Constant.block);
        noti = TELRATRA_CAMERA_BLOCK_Sp.getInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                TELRATRA_CAMERA_BLOCK_Constant.notify);
        // flag 0 gives the unlocked icon and a red status bar; any other value gives the locked
        // icon and a green one. setStatusBarColor exists only from API 21, which is why each call
        // is version-guarded.
        if (flag == 0) {
            ivlock.setImageResource(R.drawable.unlocked);
            tvactive.setText(R.string.unblock);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.RED);
            }
        } else {
            ivlock.setImageResource(R.drawable.locked);
            tvactive.setText(R.string.block);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor("#8CC550"));
            }
        }
        if (noti == 0) {
            ivn.setImageResource(R.drawable.notification_unpressed);
        } else {
            ivn.setImageResource(R.drawable.notification_pressed);
        }
        if (TELRATRA_CAMERA_BLOCK_AlarmActivity.text == 0
                && TELRATRA_CAMERA_BLOCK_AlarmActivity2.text == 0) {
            eone = getString(R.string.eone);
            etwo = getString(R.string.etwo);
            done = getString(R.string.done);
            dtwo = getString(R.string.dtwo);
        }

        // Calling setData again replaces this listener instead of adding a second one.
        ivlock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menu == 1) {
                    close(null);
                }
                // checkAdmin refreshes admin when the component is already active. Any dialog it
                // shows is asynchronous, so a grant made there takes effect only on a later tap.
                checkAdmin();
                if (admin) {
                    // Toggles the state. For example, flag 0 saves block and blockCopy as 1, sets
                    // flag to 1, disables the camera and turns the bar green; flag 1 reverses each
                    // step.
                    if (flag == 0) {
                        ivlock.setImageResource(R.drawable.locked);
                        tvactive.setText(R.string.block);
                        TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                                TELRATRA_CAMERA_BLOCK_Constant.block, 1);
                        TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                                TELRATRA_CAMERA_BLOCK_Constant.blockCopy, 1);
                        flag = 1;
                        devicePolicyManager.setCameraDisabled(
                                devicePolicyAdmin, true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor("#8CC550"));
                        }
                    } else {
                        ivlock.setImageResource(R.drawable.unlocked);
                        tvactive.setText(R.string.unblock);
                        TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                                TELRATRA_CAMERA_BLOCK_Constant.block, 0);
                        TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                                TELRATRA_CAMERA_BLOCK_Constant.blockCopy, 0);
                        flag = 0;
                        devicePolicyManager.setCameraDisabled(
                                devicePolicyAdmin, false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.RED);
                        }
                    }
                }
            }
        });
    }

    /**
     * No-op unless admin is true; otherwise it re-enables the camera through the shared admin
     * component.
     */
    public static void enableCamera() {
        if (admin)
            devicePolicyManager.setCameraDisabled(devicePolicyAdmin,
                    false);
    }

    public static void disableCamera() {
        if (admin)
            devicePolicyManager.setCameraDisabled(devicePolicyAdmin,
                    true);
    }

    /**
     * Opens the overflow row in place of the more icon; lock, notification and app-list taps close
     * it again when menu is 1.
     */
    public void menu(View v) {
        menu = 1;
        ivmore.setVisibility(View.GONE);
        lmenu.setVisibility(View.VISIBLE);
    }

    public void rate(View v) {
        TELRATRA_CAMERA_BLOCK_Helper.rate(context);
        close(null);
    }

    public void share(View v) {
        TELRATRA_CAMERA_BLOCK_Helper.share(context);
        close(null);
    }

    public void privacy(View v) {
        startActivity(new Intent(context, TELRATRA_CAMERA_BLOCK_PrivacyPolicy.class));
        close(null);
    }

    /**
     * Takes a View so the layout can use it as a click handler; other methods call it with null.
     */
    public void close(View v) {
        lmenu.setVisibility(View.GONE);
        ivmore.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused or cancelled admin request clears admin and shows a short message.
        if (requestCode == REQUEST_ADMIN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                admin = true;
            } else {
                TELRATRA_CAMERA_BLOCK_Helper.show(context, "Permission not Given");
                admin = false;
            }
        } else if (requestCode == REQUEST_USAGE_ACCESS_CODE) {
            // On RESULT_OK from the usage-access settings, the per-app camera list opens straight
            // away.
            if (resultCode == Activity.RESULT_OK) {
                TELRATRA_CAMERA_BLOCK_Helper.show(context, "Usage Access Permission Granted");
                startActivity(new Intent(context, TELRATRA_CAMERA_BLOCK_ListAppCamera.class));
            }
        }
    }

    private boolean isMyDevicePolicyReceiverActive() {
        return devicePolicyManager.isAdminActive(devicePolicyAdmin);
    }

    /**
     * Flips noti and saves it at once. For example, 0 becomes 1 with the pressed icon; tapping
     * again stores 0 with the unpressed icon.
     */
    public void notification(View v) {
        if (menu == 1) {
            close(null);
        }
        if (noti == 0) {
            ivn.setImageResource(R.drawable.notification_pressed);
            noti = 1;
            TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                    TELRATRA_CAMERA_BLOCK_Constant.notify, noti);
        } else {
            ivn.setImageResource(R.drawable.notification_unpressed);
            noti = 0;
            TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
                    TELRATRA_CAMERA_BLOCK_Constant.notify, noti);
        }
    }

    /**
     * The list opens directly only if usage-stats access is already granted; otherwise the
     * permission dialog is shown.
     */
    public void appcamera(View v) {
        if (menu == 1) {
            close(null);
        }
        if (!hasPermission()) {
            checkUsageAccess();
        } else {
            startActivity(new Intent(context, TELRATRA_CAMERA_BLOCK_ListAppCamera.class));

        }
    }

    /**
     * Shows the dialog only on API 19 and up while access is missing. Allow opens the system
     * usage-access settings, and Deny closes this whole activity.
     */
    public void checkUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !hasPermission()) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View vdia = li.inflate(
                    R.layout.telratra_camera_block_dialog_permission, null);
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.setContentView(vdia);
            ImageView ok, cancel;
            TextView t1;
            ok = (ImageView) vdia.findViewById(R.id.ivallow);
            cancel = (ImageView) vdia.findViewById(R.id.ivdeny);
            t1 = (TextView) vdia.findViewById(R.id.tvalert);
            t1.setText(R.string.permissionusage);
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(
                                    Settings.ACTION_USAGE_ACCESS_SETTINGS),
                            REQUEST_USAGE_ACCESS_CODE);
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        // The app-ops lookup runs only above API 19; otherwise mode keeps its initial 0, which is
        // the value of AppOpsManager.MODE_ALLOWED.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void onBackPressed() {
        // Opens the exit screen without calling super, so this activity is not finished by the
        // back key.
        startActivity(new Intent(this, TELRATRA_CAMERA_BLOCK_Exit.class));

    }

    /**
     * Tracks whether the activity is in the background, so a late ad load does not pop an
     * interstitial over another screen.
     */
    private boolean isPause = false;

    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
        setData();
    }

    private void initFullScreenAd() {
        // Loaded once from onCreate; when loading completes, onAdLoaded shows the ad right away,
        // but only while the activity is not paused.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.facebook_fullscreen_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!isPause) {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onPause() {
        // The interstitial is destroyed on pause, so it cannot be shown after the user returns;
        // onResume does not load a new one.
        isPause = true;
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        adView.destroy();
        super.onDestroy();
    }

    private void initBannerAd() {
        // A 50dp-high banner is created here and added to banner_container; onDestroy releases it.
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }
}

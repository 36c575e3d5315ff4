/*
 * Runs a started service that every three seconds decides whether the camera should be blocked and
 * shows that state in a notification the user cannot clear. On Lollipop and later it asks
 * UsageStatsManager for the most recently used package and remembers the last one that is not this
 * app in `current`. If that package is on the list from Helper.dbData, the block preference
 * becomes 0; otherwise it is copied from blockCopy. Older versions use the stored block value
 * unchanged. A block value of 1 leads to disableCamera, and any other value to enableCamera. The
 * notify preference decides whether the notification is posted or cancelled.
 */
package telratra.create.camera.block.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import telratra.create.camera.block.R;
import telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_AlarmActivity;
import telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_AlarmActivity2;
import telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_Home;

import static telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant.*;

public class TELRATRA_CAMERA_BLOCK_ServiceBlock extends Service {
    /**
     * Application context set in onCreate and used by every later call, so onCreate must run
     * before the polling loop starts.
     */
    Context context;
    /**
     * Stays null until a poll sees a package other than this app. It keeps its old value while
     * this app is in front, so opening this app does not change the block decision.
     */
    String current;
    String previous="";
    NotificationManager nm;
    Notification.Builder builder;
    Notification notification;
    /**
     * pintent opens Home and is built once in onCreate; the two alarm pending intents are rebuilt
     * on every showNotificationAction call.
     */
    PendingIntent pintent,alarmPendingIntent,alarmPendingIntent2;
    Intent alarmIntent,alarmIntent2,homeIntent;
    ArrayList<String> allowedPackages;
    // Polls every 3 seconds and updates the camera state and notification
    final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        context=getApplicationContext();
        nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        homeIntent=new Intent(context, TELRATRA_CAMERA_BLOCK_Home.class);
        // If Home is already in the task, the activities above it are closed and Home is brought
        // to the front instead of stacking a new copy.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the current time in milliseconds, truncated to int.
        pintent= PendingIntent.getActivity(context, (int) System.currentTimeMillis(),homeIntent,0);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service only runs through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The runnable re-posts itself at the end of each run, so the loop lasts until onDestroy.
        // Every onStartCommand call starts another loop on the same Handler.
        handler.postDelayed(new Runnable() {
           @Override
           public void run() {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                   // Reloaded on every tick, so edits to the allowed list take effect within about
                   // three seconds.
                   allowedPackages = TELRATRA_CAMERA_BLOCK_Helper.dbData(context);
                   System.out.println("PPP "+getUsageStatsForegroundPackageName());
                   // Skipping this app's own package keeps `current` on the app the user was in
                   // before.
                   if(!getUsageStatsForegroundPackageName().equals(context.getPackageName()))
                   {
                       current =getUsageStatsForegroundPackageName();
                   }
                   // A null `current` is not found by contains, so it also takes the blockCopy
                   // value. Example: blockCopy 1 and an unlisted foreground package give block 1,
                   // which disables the camera; a listed package gives block 0, which enables it.
                   if (allowedPackages.size() == 0 || !allowedPackages.contains(current)) {
                       TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, prefname, block, TELRATRA_CAMERA_BLOCK_Sp.getInt(context, prefname, blockCopy));

                   }else {
                       TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, prefname, block , 0);
                   }
                   // getInt returns 0 for a key never saved, so an unset block counts as not
                   // blocked.
                   if (TELRATRA_CAMERA_BLOCK_Sp.getInt(context, prefname, block) == 1) {
                       showNotification(0);
                       TELRATRA_CAMERA_BLOCK_Home.disableCamera();
                   } else {
                       showNotification(1);
                       TELRATRA_CAMERA_BLOCK_Home.enableCamera();
                   }
                   handler.postDelayed(this,3000);
               }
               else {
                   // Below Lollipop no usage stats are read, so the allowed list is ignored and
                   // the stored block value decides alone; this path uses the notification with
                   // action buttons.
                   if (TELRATRA_CAMERA_BLOCK_Sp.getInt(context, prefname, block) == 1) {
                       showNotificationAction(0);
                       TELRATRA_CAMERA_BLOCK_Home.disableCamera();
                   } else {
                       showNotificationAction(1);
                       TELRATRA_CAMERA_BLOCK_Home.enableCamera();
                   }
                    handler.postDelayed(this,3000);

                }
            }

        },0);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, which stops all polling loops started by
        // repeated onStartCommand calls.
        handler.removeCallbacksAndMessages(null);
        nm.cancelAll();
    }

    public void showNotification(int flag) {
        // A notify value of 0, which is also the value when unset, shows the notification; any
        // other value cancels all of them.
        int notifyValue = TELRATRA_CAMERA_BLOCK_Sp.getInt(context, prefname, notify);
        if (flag == 0) {
            builder = new Notification.Builder(context).setAutoCancel(false)
                    .setContentTitle(getString(R.string.eone)).setContentText(getString(R.string.etwo))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher)).setContentIntent(pintent);
            notification =builder.build();
            // FLAG_NO_CLEAR keeps a "clear all" action from removing the notification.
            notification.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            builder = new Notification.Builder(context).setAutoCancel(false)
                    .setContentTitle(getString(R.string.done)).setContentText(getString(R.string.dtwo))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher)).setContentIntent(pintent);
            notification =builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        if (notifyValue == 0) {

                // The fixed id 0 makes each tick replace the same notification instead of adding
                // new ones.
                nm.notify(0, notification);

        } else {
            nm.cancelAll();
        }
    }

    public void showNotificationAction(int flag){
        int notifyValue = TELRATRA_CAMERA_BLOCK_Sp.getInt(context, prefname, notify);
        // pos1 and pos2 are indexes into `name` and default to 0, so the labels come from the
        // first entry unless positions were saved.
        int pos1 =TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(),prefname, p1name);
        int pos2 =TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(),prefname, p2name);
        alarmIntent =new Intent(getApplicationContext(), TELRATRA_CAMERA_BLOCK_AlarmActivity.class);
        // Both pending intents may get the same time-based request code, but they stay distinct
        // because their target activities differ.
        alarmPendingIntent= PendingIntent.getActivity(getApplicationContext(),
                (int) System.currentTimeMillis(),alarmIntent,0);
        alarmIntent2 =new Intent(getApplicationContext(), TELRATRA_CAMERA_BLOCK_AlarmActivity2.class);
        alarmPendingIntent2= PendingIntent.getActivity(getApplicationContext(),
                (int) System.currentTimeMillis(),alarmIntent2,0);
        if (flag == 0) {
            // Title and text come from static fields on Home rather than from string resources as
            // in showNotification.
            builder = new Notification.Builder(getApplicationContext()).setAutoCancel(false)
                    .setContentTitle(TELRATRA_CAMERA_BLOCK_Home.eone).setContentText(TELRATRA_CAMERA_BLOCK_Home.etwo)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher)).setContentIntent(pintent);

            // Each action button is added only when its nl flag is nonzero, so the notification
            // can have zero, one or two buttons.
            if(TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(),prefname, nl1name)!=0) {
                builder.addAction(0, name.get(pos1), alarmPendingIntent);
            }
            if(TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(),prefname,nl2name)!=0) {
                builder.addAction(0, name.get(pos2), alarmPendingIntent2);
            }
            notification =builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            builder = new Notification.Builder(getApplicationContext()).setAutoCancel(false)
                    .setContentTitle(TELRATRA_CAMERA_BLOCK_Home.done)
                    .setContentText(TELRATRA_CAMERA_BLOCK_Home.dtwo)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher)).setContentIntent(pintent);
            if(TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(),prefname,nl1name)!=0) {
                builder.addAction(0, name.get(pos1), alarmPendingIntent);
            }
            if(TELRATRA_CAMERA_BLOCK_Sp.getInt(getApplicationContext(),prefname,nl2name)!=0) {
                builder.addAction(0, name.get(pos2), alarmPendingIntent2);
            }
            notification =builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        if (notifyValue == 0) {
            nm.notify(0, notification);
        } else {
            nm.cancelAll();
        }
    }

    // Schedules a restart of this service when the app's task is removed
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // An explicit intent for this same service class, limited to this package.
        Intent restartServiceIntent = new Intent(context, this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        // Request code 1 and FLAG_ONE_SHOT make the restart intent usable only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(context, 1,
                restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The trigger time is the current elapsed time, so the alarm is due at once.
        // ELAPSED_REALTIME does not wake the device, so it fires when the device is next awake.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    // Returns the package used most recently within the last minute, or "default"
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getUsageStatsForegroundPackageName() {
        String currentApp = null;
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // The window is the last 60000 ms; INTERVAL_DAILY buckets that overlap this window can
        // still be returned.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60, time);

        if (stats != null) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                // Keyed by last-used time, so lastKey picks the newest entry; if two packages
                // share a timestamp, the one put later overwrites the earlier one.
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);

            }
            if (mySortedMap != null && !mySortedMap.isEmpty()) {

                currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();

            }
        }
        if(currentApp==null)
        {
            // When there are no stats, "default" is returned; it becomes `current`, so the package
            // counts as not allowed unless the list holds that exact string.
            currentApp="default";
        }
        return currentApp;
    }
}

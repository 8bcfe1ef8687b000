/*
 * Runs as a foreground service that, while alive, turns Wi-Fi off whenever the screen goes off and
 * turns it back on at screen-on only if it was on just before. The Wi-Fi state is passed between
 * the two screen events through the "Last_wifi_status" flag in the "setting_state" preferences.
 * Each battery broadcast rebuilds the notification text with free memory (or battery level below
 * API 16) and battery temperature, and posts it under the id given to startForeground, so it
 * replaces that notification. onCreate registers both receivers and starts the foreground
 * notification; onDestroy unregisters them and swaps the notification for a dismissible closed
 * notice.
 */
package com.tallerel.dynamic.Power_utiliy;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tallerel.dynamic.R;
import com.tallerel.dynamic.activities.PhoneHubActivity;

public class CrazyBatterySaverService extends Service {
    /**
     * Looked up again before each notify call; on Android O and later onCreate sets it first.
     */
    NotificationManager notificationManager;
    /**
     * Created only in onCreate on O and later, and the battery receiver reuses it there, changing
     * only the text, so onCreate must have run before a battery update is handled on those
     * versions.
     */
    NotificationCompat.Builder notificationBuilder;//for Android O
    /**
     * Holds the last notification built, either in onCreate or by the battery receiver before O.
     */
    Notification foregroundNotification;

    final String channelId = "channel_id_7";
    final String channelName = "Crazy Battery Saver";
    /**
     * One id is used for the running, updated and closed notifications, so each notify replaces
     * the one before it.
     */
    final int notificationId = 7;
    /**
     * Screen on and off broadcasts are only delivered to receivers registered in code, as onCreate
     * does.
     */
    private BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on restores Wi-Fi only if the flag saved at the last screen off says it was
            // enabled.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                applyWifiState(true);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // remember whether the wifi was on before turning it off
                SharedPreferences.Editor editor = getSharedPreferences("setting_state", Context.MODE_PRIVATE).edit();
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The state must be read before applyWifiState(false) runs, or it would always be
                // recorded as off.
                editor.putBoolean("Last_wifi_status", wifi.isWifiEnabled());
                // commit writes synchronously, so the flag is stored before Wi-Fi is switched off.
                editor.commit();
                applyWifiState(false);
            }
        }
    };
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level falls back to 0 if the extra is missing and is only shown below API 16.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The temperature extra is in tenths of a degree Celsius; integer division drops the
            // rest, so 287 becomes 28.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            String notificationText;

            //for API level >= 16
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                long availableBytes = mi.availMem;
                long totalBytes = mi.totalMem;
                // For example, 1.5 GB free of 4 GB gives 0.375 * 100 = 37.5, which the cast turns
                // into 37.
                int percentAvail = (int) ((availableBytes * 1.0 / totalBytes) * 100);

                notificationText = "Is Running | Memory: " + String.valueOf(percentAvail) + "% | Battery: " + String.valueOf(temperature) + "°C";
                // On O and later the builder from onCreate keeps its channel, ongoing flag and tap
                // intent, so only the text changes; before O the whole notification is rebuilt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notificationBuilder.setContentText(notificationText).build());
                } else {
                    foregroundNotification = buildNotification(notificationText);
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, foregroundNotification);
                }
                // Returning here keeps the memory text from being replaced by the level text
                // below.
                return;
            }

            //for API level < 16
            notificationText = "Is Running | Level: " + String.valueOf(level) + "%" + " | Battery: "+ String.valueOf(temperature) + "°C";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notificationBuilder.setContentText(notificationText).build());
            } else {
                foregroundNotification = buildNotification(notificationText);
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, foregroundNotification);
            }
        }
    };

    /**
     * setup the notification
     *
     * @param text the text displayed on the notification view
     * @return the setup notification
     */
    private Notification buildNotification(final String text) {
        // Open the main-activity by tabbing the notification
        Intent notificationIntent = new Intent(this, PhoneHubActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //Building up the notification
        Notification.Builder nb;
        //Android L / Lollipop (5.0) support lock screen notification and settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lock screen visibility and the hidden timestamp are set only from Lollipop on; the
            // shared chain after this adds a one-entry vibration pattern, no sound, the icons and
            // tap intent, and builds with getNotification.
            nb = new Notification.Builder(this)
                    //Title of the notification
                    .setContentTitle(channelName)
                    //Text of the notification
                    .setContentText(text)
                    //Show the full notification on the lock screen
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setShowWhen(false);
        } else {
            //Older device's e.g. only the icon and texts are displayed
            nb = new Notification.Builder(this)
                    //Title of the notification
                    .setContentTitle(channelName)
                    //Text of the notification
                    .setContentText(text);
        }
        //The following settings are the same for all
        return nb.setVibrate(new long[]{0L})
                .setSound(null)
                //small icon on the upper left
                .setSmallIcon(R.drawable.ic_stat_name)
                //large icon
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(),
                        R.mipmap.ic_launcher))
                //Open the activity when the notification is tapped
                .setContentIntent(pendingIntent)
                //build the notification
                .getNotification();
    }

    /**
     * Disable the wifi, or enable it again if it was on before it got disabled.
     *
     * @param enable true or false
     */
    private void applyWifiState(boolean enable) {
        // Enabling depends on the stored flag, which defaults to false, so with no screen off seen
        // yet Wi-Fi is left as it is; disabling is unconditional.
        if (enable) {//enabling wifi
            boolean wifiState = getSharedPreferences("setting_state", Context.MODE_PRIVATE).getBoolean("Last_wifi_status", false);
            if (wifiState) {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);//获取wifi管理者
                wifi.setWifiEnabled(true);
                Log.i("s123", "  wifi.setWifiEnabled(true);");//开关wifi
            }
        } else {//disabling wifi
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);//获取wifi管理者
            wifi.setWifiEnabled(false);
            Log.i("s123", "  wifi.setWifiEnabled(false);");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the current battery state on
        // registration.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filter);

        // set the content of the notification that will be displayed
        String text = "Is Running.";
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Open the main-activity by tabbing the notification
            Intent notificationIntent = new Intent(this, PhoneHubActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            //for Android O (8.0)

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            // IMPORTANCE_LOW with vibration and sound off keeps the frequent battery updates
            // quiet.
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            assert notificationManager != null;
            // The channel must exist before the builder below posts on channelId.
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this, channelId);
            // Ongoing keeps the notification from being swiped away; since the receiver reuses
            // this builder, every update keeps the flag.
            notificationBuilder.setOngoing(true);
            NotificationCompat.Builder builder = notificationBuilder
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(channelName)
                    .setContentText(text);
            // The values match the older-device notification.
            builder.setShowWhen(false);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setCategory("service");
            builder.setContentIntent(pendingIntent);
            // Kept in the field as well as passed to startForeground.
            foregroundNotification = builder.build();
            notification = foregroundNotification;
        } else {
            //else to support older devices
            notification = buildNotification(text);
        }

        // startForeground and the battery receiver share notificationId, so updates replace this
        // notification in place.
        startForeground(notificationId, notification);
    }

    @Override
    public void onDestroy() {
        // Each receiver was registered once in onCreate and is unregistered here before the
        // service goes away.
        unregisterReceiver(screenStateReceiver);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
        ((NotificationManager) getApplicationContext()
                .getSystemService(NOTIFICATION_SERVICE))
                .cancel(notificationId);

        //replace the running notification with a closed notice
        String text = "Will not extend your battery life";
        Context context = getApplicationContext();
        // The running notification is cancelled above; the notice posted below under the same id
        // is not ongoing and clears itself when tapped through setAutoCancel.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        //for Oreo support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel with this id already exists with IMPORTANCE_LOW, so creating it again
            // with HIGH does not change its importance.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ic_stat_name)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle("Crazy Battery Saver Be Closed")
                    .setContentText(text)
                    .setAutoCancel(true);
            notification = builder.build();
        } else {
            //for other devices
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ic_stat_name)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle("Crazy Battery Saver Be Closed")
                    .setContentText(text)
                    .setAutoCancel(true);
            notification = builder.build();
        }
        // Posted after the foreground notification was cancelled, reusing its id.
        manager.notify(notificationId, notification);
    }
}

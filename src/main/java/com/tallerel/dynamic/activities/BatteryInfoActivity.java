/*
 * Shows live battery readings and a quick-action menu on a screen that also serves as a swipe hub.
 * onCreate reads the design capacity from the platform's internal power profile by reflection,
 * finds the views, registers batteryReceiver for battery-change broadcasts, and attaches the
 * floating-button and swipe handlers. Each broadcast then refreshes the text rows, and the first
 * one also fills the round capacity gauge. The lifecycle methods share flags: onStop marks a
 * second use so the next onCreate may show a rating dialog, onStart and onPause toggle isPaused to
 * gate a delayed saver check, and onResume shows the saver state plus a one-time tutorial.
 */
package com.tallerel.dynamic.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.snackbar.Snackbar;
import com.tallerel.dynamic.BluelightFilter.BlueLightFilterActivity;
import com.tallerel.dynamic.Dynamic.DynamicWallpaperActivity;
import com.tallerel.dynamic.Power_utiliy.CrazyBatterySaverService;
import com.tallerel.dynamic.Power_utiliy.FirstUseLauncher;
import com.tallerel.dynamic.Power_utiliy.LikePromptDialog;
import com.tallerel.dynamic.Power_utiliy.RateDialogListener;
import com.tallerel.dynamic.Power_utiliy.RoundProgressTextView;
import com.tallerel.dynamic.Power_utiliy.SwipeGestureListener;
import com.tallerel.dynamic.R;

import java.util.List;

public class BatteryInfoActivity extends Activity {

    private static int one = 500;
    CoordinatorLayout rootLayout;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fab1Button;
    private FloatingActionButton fab2Button;
    private FloatingActionButton fab3Button;
    private FloatingActionButton clearProcessesButton;
    private FloatingActionButton blueLightButton;
    private FloatingActionButton wallpaperButton;
    private FloatingActionButton dismissButton;
    private FloatingActionButton dynamicWallpaperButton;

    RoundProgressTextView roundProgress;
    private TextView batteryLevelText, voltageText, temperatureText, technologyText, healthText, capacityText, plugText, statusText, crazySaverText;
    private ImageView batteryImage;
    private Boolean defaultFlag = false;
    /**
     * Integer part of batteryCapacity, used as the gauge maximum and as the total in the gauge
     * label; stays 0 when the reflective lookup in onCreate fails.
     */
    private int designCapacity;
    int currentCapacity = 0;
    /**
     * Set by the first call to updateCapacityDisplay; after that, the method ignores every later
     * broadcast, so the gauge keeps the reading taken when the screen opened.
     */
    boolean capacityUpdated;
    /**
     * Capacity in mAh as returned by PowerProfile.getAveragePower; it stays 0.0 if reflection
     * fails, which makes the capacity row and the derived charge read 0.
     */
    private double batteryCapacity;
    private ProgressDialog progressDialog;
    private boolean liner = true;
    /**
     * One listener shared by all eight menu buttons, dispatching on view id. Each branch closes
     * the menu with animation. Branches that open another screen post the launch 460 ms later, so
     * the close animation starts before the new activity covers the window.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab1:
                    fabMenu.close(true);
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 460);

                    break;
                case R.id.fab2:
                    fabMenu.close(true);
                    break;
                case R.id.fab3:
                    fabMenu.close(true);
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, 460);
                    return;
                case R.id.fab4:
                    // Launch the clear processes app, or open its store page if it is missing
                    try {
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed; passing that null to startActivity throws, and the catch
                        // below turns it into the store fallback.
                        Intent launchClearProcesses = getPackageManager().getLaunchIntentForPackage("com.example.clearprocesses");
                        startActivity(launchClearProcesses);
                    } catch (Exception e) {
                        try {
                            // The market: scheme needs an installed store app to handle it;
                            // without one, ActivityNotFoundException drops through to the plain
                            // web URL.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.clearprocesses")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.clearprocesses")));
                        }
                    }
                    fabMenu.close(true);
                    break;
                case R.id.fab5:
                    fabMenu.close(true);
                    Handler handler3 = new Handler();
                    handler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(BatteryInfoActivity.this, BlueLightFilterActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, 460);
                    break;
                case R.id.fab6:
                    fabMenu.close(true);
                    Handler handler4 = new Handler();
                    handler4.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(BatteryInfoActivity.this, PowerSaveWallpaperActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, 460);
                    break;
                case R.id.fab7:
                    fabMenu.close(true);
                    Handler handler6 = new Handler();
                    handler6.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 460);
                    break;
                case R.id.fab8:
                    fabMenu.close(true);
                    Handler handler5 = new Handler();
                    handler5.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(BatteryInfoActivity.this, DynamicWallpaperActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, 460);
                    break;
            }
        }
    };

    /**
     * Maps EXTRA_STATUS codes to localized labels; any code not listed, including the 0 that
     * onReceive uses when the extra is missing, gives the Unknown string.
     */
    private String statusName(int status) {
        int statusStringId;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusStringId = R.string.batteryStatusDischarging;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusStringId = R.string.batteryStatusFull;
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusStringId = R.string.batteryStatusCharging;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusStringId = R.string.batteryStatusNotCharging;
                break;
            default:
                statusStringId = R.string.Unknown;
        }

        return getString(statusStringId);
    }

    /**
     * Only AC and USB get their own labels; 0 (unplugged) and every other source value map to
     * batteryPlugNone.
     */
    private String plugName(int plug) {
        int plugStringId;
        switch (plug) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugStringId = R.string.batteryPlugAC;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugStringId = R.string.batteryPlugUSB;
                break;
            default:
                plugStringId = R.string.batteryPlugNone;
        }

        return getString(plugStringId);
    }

    /**
     * Runs from the delayed check in onStart while the saver service is up. It first kills the
     * packages behind running tasks, then every non-system installed package except one excluded
     * by name. Any exception, such as a SecurityException from ActivityManager, ends the method
     * silently and leaves the remaining packages untouched.
     */
    private void clearBackgroundProcesses() {
        try {
            //Clear Recent Apps
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
            int size = taskInfo.size();
            // Index 0 is the most recent task, normally this screen's own, so the loop starts at 1
            // to leave it alone; with zero or one task nothing is killed here.
            for (int i = 1; i < size; i++) {
                am.killBackgroundProcesses(taskInfo.get(i).topActivity.getPackageName());
            }
            // Requests finalization and garbage collection in this process after the kills; these
            // calls are only hints to the runtime.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = getPackageManager();
            //get a list of installed apps.
            packages = pm.getInstalledApplications(0);
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ApplicationInfo packageInfo : packages) {
                // FLAG_SYSTEM has the bit value 1, so this test is true exactly for system apps,
                // which are skipped.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    continue;
                }
                // This package is skipped by name even when it is not a system app.
                if (packageInfo.packageName.equals("com.example.launcherwithcamera"))
                    continue;
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * Covers five EXTRA_HEALTH codes; any other code, including the 0 fallback from onReceive,
     * gives Unknown.
     */
    private String healthName(int health) {
        int healthStringId;
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthStringId = R.string.batteryHealthDead;
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthStringId = R.string.batteryHealthGood;
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthStringId = R.string.batteryHealthOverheat;
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthStringId = R.string.batteryHealthOverVoltage;
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthStringId = R.string.batteryHealthUnspecifiedFailure;
                break;
            default:
                healthStringId = R.string.Unknown;
        }
        return getString(healthStringId);
    }

    /**
     * capacity is the design total and x the estimated current charge in mAh. Example: with
     * batteryCapacity 3000.0 and level 57, onReceive passes x = (int)(3000.0 * 57 / 100) = 1710.
     * The label then reads 1710mAh / 3000mAh, and the gauge animates to 1710 of a 3000 maximum
     * over 5000 ms.
     */
    private void updateCapacityDisplay(int capacity, int x) {

        if (!capacityUpdated) {
            currentCapacity = x;
            roundProgress.setText(currentCapacity + "mAh / " + capacity + "mAh");
            roundProgress.setProgressWithAnimation(currentCapacity, 5000);
            capacityUpdated = true;

        }
    }

    /**
     * Listens for ACTION_BATTERY_CHANGED, a sticky broadcast, so the current state arrives right
     * after registration and again on each change. It runs on the main thread after onCreate
     * returns, so roundProgress, which is assigned after registration, is already set. Missing int
     * extras read as 0.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batteryStatus) {
            int levelRaw = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int voltageRaw = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperatureRaw = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is in tenths of a degree Celsius, so a raw 312 becomes 31.2.
            double temperature = temperatureRaw / 10.0;
            String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int health_raw = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int plug_raw = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status_raw = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            batteryLevelText.setText(getString(R.string.BatteryLevel) + ": " + String.valueOf(levelRaw) + "%");
            voltageText.setText(getString(R.string.BatteryVoltage) + ": " + String.valueOf(voltageRaw) + "mV");
            temperatureText.setText(getString(R.string.BatteryTemperature) + ": " + String.valueOf(temperature) + "°C");
            // getStringExtra returns null when the extra is absent, and string concatenation
            // prints that as null.
            technologyText.setText(getString(R.string.BatteryTechnology) + ": " + technology);
            healthText.setText(getString(R.string.BatteryHealth) + ": " + healthName(health_raw));
            // Shows the full double, for example 3000.0mAh, whereas the gauge label uses the
            // truncated int.
            capacityText.setText(getString(R.string.BatteryCapacity) + ": " + batteryCapacity + "mAh");
            // The product is computed in double before the cast, so it truncates only once: 2950.0
            // * 33 / 100 = 973.5 gives 973.
            updateCapacityDisplay(designCapacity, (int) (batteryCapacity * levelRaw / 100));
            plugText.setText(getString(R.string.BatteryPlug) + ": " + plugName(plug_raw));
            statusText.setText(getString(R.string.BatteryStatus) + ": " + statusName(status_raw));

        }
    };

    /**
     * Scans the running-service list with no size limit and matches on the fully qualified class
     * name, so any running instance of that class counts. Used by onResume for the label and by
     * the delayed check posted in onStart.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void StartIt(View view) {
    }

    /**
     * Order matters here. The rating check reads the flag written by onStop, the capacity must be
     * read before setMaxProgress uses designCapacity, and the views must be found before listeners
     * are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);

        rootLayout = (CoordinatorLayout) findViewById(R.id.bg1);
        FirstUseLauncher.showWelcomeIfFirstUse(this);
        //Rate App Window
        SharedPreferences isSecondUsePreferences = getSharedPreferences("SecondUse", Context.MODE_PRIVATE);
        boolean isSecondUse = isSecondUsePreferences.getBoolean("isSecondUse", false);
        // isSecondUse is written only by onStop, so the very first creation never shows the
        // dialog. After that, the dialog appears on every creation until one of the two flags read
        // below is true.
        if (isSecondUse) {
            try {
                SharedPreferences alreadyFiveStarPreferences = getSharedPreferences("5Star", Context.MODE_PRIVATE);
                Boolean alreadyFiveStar = alreadyFiveStarPreferences.getBoolean("Already5Star2", false);
                SharedPreferences likeAppPreferences = getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE);
                Boolean likeApp = likeAppPreferences.getBoolean("TrueLike", false);
                if (!alreadyFiveStar && !likeApp) {
                    DialogInterface.OnClickListener dialogClickListener = new RateDialogListener(this);
                    ImageView image = new ImageView(this);
                    image.setImageResource(R.drawable.star5es5yellow);
                    image.setAdjustViewBounds(true);
                    // setCancelable(false) means the dialog closes only through its yes or no
                    // button, and both buttons use the same listener.
                    new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.improve_app_for_you))
                            .setPositiveButton(android.R.string.yes, dialogClickListener)
                            .setNegativeButton(android.R.string.no, dialogClickListener).setView(image).setCancelable(false)
                            .show();

                }
            } catch (Exception e) {
            }

        }
        //Get Max Battery Capacity Through Reflection
        try {
            // PowerProfile is a hidden platform class, so it is built and queried by name. Any
            // failure leaves batteryCapacity and designCapacity at 0 and only prints the stack
            // trace.
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(this);

            batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
            designCapacity = (int) batteryCapacity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        batteryLevelText = findViewById(R.id.battery_level);
        voltageText = findViewById(R.id.voltage_level);
        temperatureText = findViewById(R.id.temperature_level);
        technologyText = findViewById(R.id.technology);
        healthText = findViewById(R.id.health);
        capacityText = findViewById(R.id.batteryCapacity);
        plugText = findViewById(R.id.plug);
        statusText = findViewById(R.id.status);
        crazySaverText = findViewById(R.id.isBatterySaveOn);
        batteryImage = findViewById(R.id.battery);

        batteryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Registered here and unregistered in onDestroy, so updates keep arriving while the
        // activity is stopped but still alive.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Tapping the menu button opens or closes the menu with animation.
        fabMenu = (FloatingActionMenu) findViewById(R.id.menu_labels_right_bi);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.toggle(true);
            }
        });

        fab1Button = findViewById(R.id.fab1);
        fab2Button = findViewById(R.id.fab2);
        fab3Button = findViewById(R.id.fab3);
        clearProcessesButton = findViewById(R.id.fab4);
        blueLightButton = findViewById(R.id.fab5);
        wallpaperButton = findViewById(R.id.fab6);
        dismissButton = findViewById(R.id.fab7);
        dynamicWallpaperButton = findViewById(R.id.fab8);

        fab1Button.setOnClickListener(fabClickListener);
        fab2Button.setOnClickListener(fabClickListener);
        fab3Button.setOnClickListener(fabClickListener);
        clearProcessesButton.setOnClickListener(fabClickListener);
        blueLightButton.setOnClickListener(fabClickListener);
        wallpaperButton.setOnClickListener(fabClickListener);
        dismissButton.setOnClickListener(fabClickListener);
        dynamicWallpaperButton.setOnClickListener(fabClickListener);
        roundProgress = (RoundProgressTextView) this.findViewById(R.id.roundProgressTextView);
        // The gauge maximum is the design capacity and its progress is capacity times level, so
        // the filled fraction matches the battery level.
        roundProgress.setMaxProgress(designCapacity);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.rl1);
        // Swipe up opens PhoneHubActivity with a vertical transition; swipe down only calls
        // overridePendingTransition and starts nothing.
        SwipeGestureListener swipeListener = new SwipeGestureListener(mainLayout) {
            @Override
            public void onSwipeUp() {
                Intent i = new Intent(BatteryInfoActivity.this, PhoneHubActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.gesture_bottom_out, R.anim.gesture_top_in);
            }

            @Override
            public void onSwipeDown() {
                overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }
        };
        GestureDetector gd = new GestureDetector(this, swipeListener);
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps the whole touch sequence (down, moves, up)
                // coming to this view, which the detector needs to recognise a fling.
                gd.onTouchEvent(event);
                return true;
            }
        });
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.bg1);

        // The same swipe handling on the root layout, so gestures that start outside the main
        // linear layout are caught too.
        SwipeGestureListener rootSwipeListener = new SwipeGestureListener(coordinatorLayout) {
            @Override
            public void onSwipeUp() {
                Intent i = new Intent(BatteryInfoActivity.this, PhoneHubActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.gesture_bottom_out, R.anim.gesture_top_in);
            }

            @Override
            public void onSwipeDown() {
                overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);

            }
        };
        GestureDetector rootGestureDetector = new GestureDetector(this, rootSwipeListener);
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Set in onPause and cleared only in onStart; the runnable posted from onStart reads it to
     * skip its work if the screen was paused within 5 seconds.
     */
    boolean isPaused = false;

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

        // Dismisses and drops any dialog still showing, so it does not stay attached to a window
        // that is going to the background.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Only request code 5 is handled. An empty result array, which a cancelled request produces,
     * counts as a denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the label follows the service state after returning from
        // other screens.
        if (isServiceRunning(CrazyBatterySaverService.class)) {
            crazySaverText.setText("Crazy Battery Saver: On");
        }

        else {
            crazySaverText.setText("Crazy Battery Saver: Off");
        }

        SharedPreferences pref = getSharedPreferences("DefaultHome", MODE_PRIVATE);

        boolean isDefaultHome = pref.getBoolean("isDefaultHome", false);

        // The swipe tutorial runs only when the DefaultHome preference is true and TutorialBox has
        // not yet recorded it as shown.
        if (isDefaultHome) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rl1);


            SharedPreferences prefs = getSharedPreferences("TutorialBox",
                    MODE_PRIVATE);
            boolean alreadyShow = prefs.getBoolean("AlreadyShow", false);
            if (!alreadyShow) {

                TapTarget target = TapTarget.forView(linearLayout, "Swipe up or down to explore more");
                target.outerCircleColor(R.color.indigo_500);
                target.outerCircleAlpha(0.99f);
                target.targetCircleColor(R.color.white);
                target.titleTextSize(16);
                target.titleTextColor(R.color.white);
                target.descriptionTextSize(22);
                target.descriptionTextColor(R.color.white);
                target.textTypeface(Typeface.SANS_SERIF);
                target.dimColor(R.color.white);
                target.drawShadow(true);
                // The tip cannot be cancelled, so tapping the target is the only way out, and that
                // tap is the only place AlreadyShow is set; leaving the screen before tapping
                // means the tip shows again on the next resume.
                target.cancelable(false);
                target.tintTarget(true);
                target.transparentTarget(false);
                target.icon(getResources().getDrawable(R.drawable.fns_like_line_00051));
                target.targetRadius(60);

                TapTargetView.showFor(this, target, new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView tip) {
                        super.onTargetClick(tip);
                        SharedPreferences.Editor editor = getSharedPreferences("TutorialBox",
                                MODE_PRIVATE).edit();
                        editor.putBoolean("AlreadyShow", true);
                        editor.apply();
                    }
                });

            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        isPaused = false;

        // Each onStart posts one check that runs 5000 ms later. If the activity paused in the
        // meantime, isPaused is true and nothing happens. Otherwise, if the saver service is
        // running, it clears background processes, shows a Snackbar on rootLayout and opens the
        // like prompt.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPaused) {

                    if (isServiceRunning(CrazyBatterySaverService.class)) {
                        clearBackgroundProcesses();
                        Snackbar.make(rootLayout, "Crazy Battery Saver Running.", Snackbar.LENGTH_LONG).show();
                        LikePromptDialog.showLikePrompt(BatteryInfoActivity.this, "Crazy Battery Saver Successful Run.");
                    }

                }


            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so it goes with this instance.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the app has been used once; the next onCreate reads this flag to decide on
        // the rating dialog. The value written is always true, so repeated stops change nothing.
        SharedPreferences pref = getSharedPreferences("SecondUse", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isSecondUse", true); // Storing boolean - true/false
        editor.apply();
    }
}

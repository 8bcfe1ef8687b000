/*
 * Robolectric tests for the battery information screen, the phone hub, the tool screens, the app
 * backup screen and the rating dialogs. Several tests fake the battery by sending a sticky
 * ACTION_BATTERY_CHANGED broadcast through the battery helper. Each test builds an activity with
 * setup and then reads view text, or the next started activity or service, from the Robolectric
 * shadows. Tests set up the package manager, external storage permission and running-service list
 * as they need them. The flag and press helpers click dialog buttons and read back the
 * shared-preference flags that those buttons write.
 */
package com.tallerel.dynamic.activities;

import static com.tallerel.dynamic.Settle.grantStorage;
import static com.tallerel.dynamic.Settle.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.tallerel.dynamic.BluelightFilter.BlueLightFilterActivity;
import com.tallerel.dynamic.Dynamic.DynamicWallpaperActivity;
import com.tallerel.dynamic.Power_utiliy.BuildSuccessPrompt;
import com.tallerel.dynamic.Power_utiliy.CrazyBatterySaverService;
import com.tallerel.dynamic.Power_utiliy.FloatingActionMenuBehavior;
import com.tallerel.dynamic.Power_utiliy.LikePromptDialog;
import com.tallerel.dynamic.Power_utiliy.RateDialogListener;
import com.tallerel.dynamic.Power_utiliy.RoundProgressTextView;
import com.tallerel.dynamic.Power_utiliy.SupportDialog;
import com.tallerel.dynamic.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import devlight.io.library.ArcProgressStackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatteryAndPhoneToolsTest {
    /**
     * JUnit makes a new instance for each test and Robolectric resets the application between
     * tests, so this context's preferences and system services start out fresh every time.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test and stores isFirstUse=false in FirstUseFile with commit, which writes
     * at once, so every activity built afterwards sees the flag already cleared.
     */
    @Before
    public void welcomeSeen() {
        context.getSharedPreferences("FirstUseFile", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
    }

    /**
     * Sends a sticky battery broadcast with the given level, status, health and plug source, and
     * fixed voltage 4012, temperature 287 and technology Li-ion. Because the broadcast is sticky,
     * a receiver registered later still gets it on registration, which
     * thePhoneHubArcsFollowTheFiguresAndTheControls relies on.
     */
    void battery(int level, int status, int health, int plugged) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Settles before returning so a caller can assert on the views right after the broadcast.
        settle(50);
    }

    /**
     * Returns the current text of the TextView with that id, throwing ClassCastException if the
     * view is some other type and NullPointerException if the layout has no such id.
     */
    static String text(BatteryInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theBatteryScreenShowsTheBroadcastFigures() {
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        battery(55, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("Level: 55%", text(activity, R.id.battery_level));
        assertEquals("Voltage: 4012mV", text(activity, R.id.voltage_level));
        // Voltage is shown as received, in millivolts, while the temperature extra is in tenths of
        // a degree: 287 becomes 28.7°C.
        assertEquals("Temperature: 28.7°C", text(activity, R.id.temperature_level));
        assertEquals("Technology: Li-ion", text(activity, R.id.technology));
        assertEquals("Health: Good", text(activity, R.id.health));
        assertEquals("Plugged: USB", text(activity, R.id.plug));
        assertEquals("Status: Charging", text(activity, R.id.status));
        assertEquals("Crazy Battery Saver: Off", text(activity, R.id.isBatterySaveOn));
        // Keeps only the digits and dots of the capacity label, so a label holding 3000.0 plus
        // words and units yields 3000.0.
        String capacity = text(activity, R.id.batteryCapacity).replaceAll("[^0-9.]", "");
        int design = (int) Double.parseDouble(capacity);
        // The ring must show the charge left at the broadcast level, truncated to whole mAh, over
        // the design capacity: for a design of 3000, 3000 * 55 / 100 = 1650, giving 1650mAh /
        // 3000mAh.
        assertEquals((int) (Double.parseDouble(capacity) * 55 / 100) + "mAh / " + design + "mAh", text(activity, R.id.roundProgressTextView));
    }

    @Test
    public void statusHealthAndPlugNamesFollowTheBroadcast() {
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        // Each row of cases is one broadcast of status, health and plug source, checked against
        // the names in the same row of shown.
        int[][] cases = {
                {BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_DEAD, BatteryManager.BATTERY_PLUGGED_AC},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_HEALTH_OVERHEAT, 0},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_PLUGGED_WIRELESS},
                {BatteryManager.BATTERY_STATUS_UNKNOWN, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, 0},
                {99, BatteryManager.BATTERY_HEALTH_COLD, 0}};
        // Status 99 is not a BatteryManager constant and, like COLD health, must show as Unknown.
        // Wireless charging and a plug value of 0 must both show as Not plugged.
        String[][] shown = {{"Discharging", "Dead", "AC charger"}, {"Full", "Overheat", "Not plugged"},
                {"Not charging", "Over voltage", "Not plugged"}, {"Unknown", "Failure", "Not plugged"}, {"Unknown", "Unknown", "Not plugged"}};
        for (int i = 0; i < cases.length; i++) {
            battery(20, cases[i][0], cases[i][1], cases[i][2]);
            assertEquals("Status: " + shown[i][0], text(activity, R.id.status));
            assertEquals("Health: " + shown[i][1], text(activity, R.id.health));
            assertEquals("Plugged: " + shown[i][2], text(activity, R.id.plug));
        }
    }

    /**
     * Both screens must stop listening once destroyed: a later broadcast at level 20 leaves the
     * battery screen on 55% and the hub's batteryLevel field at 55.
     */
    @Test
    public void closedBatteryAndHubScreensStopFollowingTheBattery() {
        ActivityController<BatteryInfoActivity> info = Robolectric.buildActivity(BatteryInfoActivity.class).setup();
        ActivityController<PhoneHubActivity> hub = Robolectric.buildActivity(PhoneHubActivity.class).setup();
        battery(55, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_USB);
        info.pause().stop().destroy();
        hub.pause().stop().destroy();
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 0);
        assertEquals("Level: 55%", text(info.get(), R.id.battery_level));
        assertEquals(55, hub.get().batteryLevel);
    }

    /**
     * With the default max of 100, a progress of 1 must set progressX to one hundredth of the
     * perimeter, for example 6 for a perimeter of 600. The ring is measured, laid out and drawn at
     * 300x100 before field reads the private values by reflection.
     */
    @Test
    public void aRingWithTheDefaultMaxShowsOnePercentAsOnePercent() throws Exception {
        RoundProgressTextView ring = new RoundProgressTextView(context, null);
        ring.setProgressWithAnimation(1, 0);
        ring.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 300, 100);
        ring.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(100, ring.getMaxProgress());
        assertEquals((float) field(ring, "perimeter") / 100, (float) field(ring, "progressX"), 0.01f);
    }

    /**
     * Dispatches a down, a move and an up at x=100, going from y=700 through 450 to 200 within 40
     * ms. This is a 500-pixel upward drag delivered straight to the view's dispatchTouchEvent.
     */
    static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 450, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void aSwipeUpOpensThePhoneHubAndTheFabItemsOpenTheirScreens() {
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        swipeUp(activity.findViewById(R.id.rl1));
        // The swipe on rl1 must start the phone hub.
        assertEquals(PhoneHubActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The arrays pair each FAB id with the screen its click must start. getNextStartedActivity
        // removes the intent it returns, so each assertion sees only the start caused by its own
        // click.
        int[] fabs = {R.id.fab5, R.id.fab6, R.id.fab8};
        Class<?>[] screens = {BlueLightFilterActivity.class, PowerSaveWallpaperActivity.class, DynamicWallpaperActivity.class};
        for (int i = 0; i < fabs.length; i++) {
            activity.findViewById(fabs[i]).performClick();
            settle(500);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // fab4 opens a store link, so the check reads the intent's data URI rather than its
        // component.
        activity.findViewById(R.id.fab4).performClick();
        assertEquals("market://details?id=com.example.clearprocesses", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theFabMenuOpensClosesAndHidesOnScroll() {
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        FloatingActionMenu menu = activity.findViewById(R.id.menu_labels_right_bi);
        // The menu's toggle is taken to be the FloatingActionButton child with no id, since the
        // item buttons carry ids such as fab1. If several children match, the last one wins; if
        // none match, the click below throws NullPointerException.
        View menuButton = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) menuButton = child;
        }
        menuButton.performClick();
        settle(500);
        assertTrue(menu.isOpened());
        // Clicking an item in the open menu must close it.
        activity.findViewById(R.id.fab1).performClick();
        settle(500);
        assertFalse(menu.isOpened());

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) menu.getLayoutParams()).getBehavior();
        assertTrue(behavior instanceof FloatingActionMenuBehavior);
        CoordinatorLayout parent = activity.findViewById(R.id.bg1);
        // After the three views, the arguments are dxConsumed, dyConsumed, dxUnconsumed and
        // dyUnconsumed. A consumed downward scroll of 12 must hide the menu button, and an upward
        // one of -12 must show it again.
        behavior.onNestedScroll(parent, menu, parent, 0, 12, 0, 0);
        assertTrue(menu.isMenuButtonHidden());
        behavior.onNestedScroll(parent, menu, parent, 0, -12, 0, 0);
        assertFalse(menu.isMenuButtonHidden());
    }

    @Test
    public void theToolScreensDoWhatTheySay() {
        PowerSaveWallpaperActivity saver = Robolectric.buildActivity(PowerSaveWallpaperActivity.class).setup().get();
        // Building the saver screen is enough, with no click needed: it must set an all-black
        // system wallpaper, show its toast and finish.
        assertEquals(Color.BLACK, shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        assertEquals("Black power-saving wallpaper set", ShadowToast.getTextOfLatestToast());
        assertTrue(saver.isFinishing());

        BlueLightFilterActivity filter = Robolectric.buildActivity(BlueLightFilterActivity.class).setup().get();
        // The filter overlay is the first child of the content frame. Its colour must be
        // translucent with more red than blue, and tapping the overlay closes the screen.
        View layer = ((android.view.ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
        int amber = ((ColorDrawable) layer.getBackground()).getColor();
        assertTrue(Color.red(amber) > Color.blue(amber) && Color.alpha(amber) < 255);
        layer.performClick();
        assertTrue(filter.isFinishing());

        OurOtherAppActivity others = Robolectric.buildActivity(OurOtherAppActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) others.findViewById(android.R.id.content)).getChildAt(0);
        // performItemClick with position 1 and id 1 taps the second row, which must open its store
        // link.
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.amoledpowerwallpaper", shadowOf(others).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theCrazyBatterySaverRunsFromThePhoneHubAndSavesWifi() {
        grantStorage();
        PhoneHubActivity hub = Robolectric.buildActivity(PhoneHubActivity.class).setup().get();
        ((Switch) hub.findViewById(R.id.switch_crazy__battery_saver)).setChecked(true);
        // Turning the hub switch on must start the saver service and show the build-success
        // dialog.
        assertEquals(CrazyBatterySaverService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(context.getString(R.string.BuildSuccess_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Robolectric records a service start without running the service, so the service is built
        // and created here by hand.
        CrazyBatterySaverService service = Robolectric.buildService(CrazyBatterySaverService.class).create().get();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification's channel must exist with importance above NONE.
        // getNotificationChannel returns null for an unknown channel, which would throw
        // NullPointerException here.
        assertTrue(notifications.getNotificationChannel(ongoing.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The service must turn Wi-Fi off when the screen goes off and back on when it comes on.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle(50);
        assertFalse(wifi.isWifiEnabled());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle(50);
        assertTrue(wifi.isWifiEnabled());

        // Robolectric's ActivityManager lists no running services until told to. A
        // RunningServiceInfo naming the saver is installed before the battery screen is built, and
        // the screen must then show the saver as On.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, CrazyBatterySaverService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        BatteryInfoActivity battery = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        assertEquals("Crazy Battery Saver: On", text(battery, R.id.isBatterySaveOn));
        settle(5200); // the sweep runs five seconds after the screen starts, then asks for a like
        assertEquals("Crazy Battery Saver Successful Run.\nDo you like this app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((Switch) hub.findViewById(R.id.switch_crazy__battery_saver)).setChecked(false);
        // Turning the switch off must stop the same service.
        assertEquals(CrazyBatterySaverService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Reads a field by reflection, private ones included. getDeclaredField searches only the
     * object's own class, so a field declared in a superclass throws NoSuchFieldException.
     * Primitive values come back boxed, and callers cast them, for example to float.
     */
    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void thePhoneHubArcsFollowTheFiguresAndTheControls() throws Exception {
        // The broadcast goes out before the hub exists, and being sticky it still reaches the
        // hub's receiver.
        battery(64, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 0);
        ActivityController<PhoneHubActivity> controller = Robolectric.buildActivity(PhoneHubActivity.class).setup();
        PhoneHubActivity hub = controller.get();
        settle(300);
        ArcProgressStackView arcs = hub.findViewById(R.id.apsv);
        List<ArcProgressStackView.Model> models = arcs.getModels();
        // The arc at index 2 is the battery arc and must follow the broadcast level of 64.
        assertEquals("Battery", models.get(2).getTitle());
        assertEquals(64f, (float) field(models.get(2), "progress"), 0f);
        assertEquals(28f, (float) field(models.get(0), "progress"), 0f);

        ((CheckBox) hub.findViewById(R.id.cb_use_gradient)).setChecked(true);
        // Checking the gradient box must give arc 0 two colours. Unchecking the animation and
        // shadow boxes must hide their option panels.
        assertEquals(2, ((int[]) field(models.get(0), "colors")).length);
        ((CheckBox) hub.findViewById(R.id.cb_animating)).setChecked(false);
        assertEquals(View.GONE, hub.findViewById(R.id.wrapper_animation).getVisibility());
        ((CheckBox) hub.findViewById(R.id.cb_shadowing)).setChecked(false);
        assertEquals(View.GONE, hub.findViewById(R.id.wrapper_shadow).getVisibility());

        shadowOf(hub).clickMenuItem(R.id.action_other_app);
        assertEquals(OurOtherAppActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Reset must finish the hub and start a new PhoneHubActivity in its place.
        hub.findViewById(R.id.btn_reset).performClick();
        assertTrue(hub.isFinishing());
        assertEquals(PhoneHubActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Registers an installed app, com.example.notes with versionName 2.1, whose publicSourceDir
     * points at a small file written under the files directory. It also registers a launcher entry
     * for the package. Returns that file so tests can compare the backup's bytes with it.
     */
    File installNotes() throws Exception {
        File apk = new File(context.getFilesDir(), "notes.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4, 42});
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // The label Notes and versionName 2.1 together make up the expected backup name
        // Notes_v2.1.apk.
        launcher.nonLocalizedLabel = "Notes";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent().setPackage("com.example.notes").addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return apk;
    }

    @Test
    public void backingUpAnInstalledPackageCopiesItsApk() throws Exception {
        File apk = installNotes();
        grantStorage();

        AppBackupActivity activity = Robolectric.buildActivity(AppBackupActivity.class,
                new Intent(context, AppBackupActivity.class).putExtra("packagename", "com.example.notes")).setup().get();
        settle(300);
        // The copy must land in 1Apps_Backup under external storage, byte for byte equal to the
        // package's file.
        File backup = new File(Environment.getExternalStorageDirectory(), "1Apps_Backup/Notes_v2.1.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup.toPath()));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.AppBackuproundProgdpressTextView)).getText().toString());
        assertEquals("2.1", ((TextView) activity.findViewById(R.id.version_name)).getText().toString());

        // openFolderV is called directly with a null view. The started intent wraps another in
        // EXTRA_INTENT, and that inner intent's type must be the APK MIME type.
        activity.openFolderV(null);
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    @Test
    public void aBackupAllowedLaterCopiesOffTheMainThread() throws Exception {
        File apk = installNotes();
        AppBackupActivity activity = Robolectric.buildActivity(AppBackupActivity.class,
                new Intent(context, AppBackupActivity.class).putExtra("packagename", "com.example.notes")).setup().get();
        // Without storage permission, building the screen must only show this toast.
        assertEquals("Backup App Need This Permission", ShadowToast.getTextOfLatestToast());
        grantStorage();
        // Granting the permission and delivering a request-code-1 result starts the copy. The copy
        // must not have finished when the callback returns and must reach 100% after settling.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView progress = activity.findViewById(R.id.AppBackuproundProgdpressTextView);
        assertEquals("", progress.getText().toString()); // the callback returns before the copy is done
        settle(300);
        assertEquals("100%", progress.getText().toString());
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "1Apps_Backup/Notes_v2.1.apk").toPath()));
    }

    @Test
    public void aMissingPackageSaysTheBackupFailed() {
        grantStorage();
        AppBackupActivity activity = Robolectric.buildActivity(AppBackupActivity.class,
                new Intent(context, AppBackupActivity.class).putExtra("packagename", "com.example.gone")).setup().get();
        settle(300);
        // An unknown package must leave progress at 0% and the app name as (unknown).
        assertEquals("0%", ((TextView) activity.findViewById(R.id.AppBackuproundProgdpressTextView)).getText().toString());
        assertEquals("(unknown)", ((TextView) activity.findViewById(R.id.app_backup_name)).getText().toString());
    }

    /**
     * Returns a stored boolean, or false when the file or key is absent.
     */
    boolean flag(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Clicks a button on the most recent AlertDialog Robolectric has recorded, then settles.
     * Throws NullPointerException if no dialog has been shown since the last reset.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle(50);
    }

    @Test
    public void likeRateSupportAndBuildSuccessDialogsStoreTheirFlags() {
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        LikePromptDialog.showLikePrompt(activity, "Done.");
        press(AlertDialog.BUTTON_POSITIVE);
        // Liking alone stores no 5-star flag yet.
        assertFalse(flag("5Star", "Already5Star"));
        press(AlertDialog.BUTTON_POSITIVE); // "How about a 5-star rating?" OK opens the store
        assertTrue(flag("5Star", "Already5Star") && flag("isTrueLikeThisApp", "TrueLike"));
        assertEquals("market://details?id=com.tallerel.dynamic", shadowOf(activity).getNextStartedActivity().getData().toString());

        // The rate listener is called directly, with no dialog. Declining must clear TrueLike and
        // set Already5Star2.
        new RateDialogListener(activity).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(flag("isTrueLikeThisApp", "TrueLike"));
        assertTrue(flag("5Star", "Already5Star2"));

        // reset clears the record of the latest dialog, so the null check below sees only dialogs
        // shown after it.
        ShadowAlertDialog.reset();
        BuildSuccessPrompt.showBuildSuccessPrompt(activity);
        // Declining the build-success prompt stores Already5Star10, after which showing the prompt
        // again must show no dialog.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(flag("5Star", "Already5Star10"));
        ShadowAlertDialog.reset();
        BuildSuccessPrompt.showBuildSuccessPrompt(activity);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        SupportDialog.showSupportDialog(activity);
        // Accepting the support dialog sets TrueLike again.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(flag("isTrueLikeThisApp", "TrueLike"));
    }
}

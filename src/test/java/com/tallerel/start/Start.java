/*
 * Starts one activity as a user who has granted every permission the manifest requests, with any
 * given string preferences stored first and any extras or shared text added to its intent. It then
 * sends a charging battery broadcast and alternates real sleeps with main-looper idling so work on
 * other threads can finish. Finally it prints any activity that was started and the visible text
 * of the view tree, and draws the window twice into a PNG under target/start.
 */
package com.tallerel.start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Not a test: starts one activity and reports what it shows.
 *  mvn -q test -Dtest=Start [-Dstart=pkg.Activity] [-Dstart.extras=k=v,..] [-Dstart.send=text] [-Dstart.idle=3]
 *  [-Dstart.qualifiers=w411dp-h891dp-xhdpi] [-Dstart.prefs=file/key=value,..] (string prefs set before the start) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Qualifiers are applied before the activity is built, so its resources resolve for the
        // requested screen size and density.
        if (System.getProperty("start.qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        Context ctx = RuntimeEnvironment.getApplication();
        // As a user who answered yes to every permission the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each entry has the form file/key=value and needs a slash after the first character and
        // an = after the slash; for example, settings/theme=dark stores theme=dark in settings.
        // Values cannot hold commas but may hold further = signs, and the empty default yields one
        // entry that is skipped.
        for (String pref : System.getProperty("start.prefs", "").split(",")) {
            int slash = pref.indexOf('/'), eq = pref.indexOf('=');
            if (slash > 0 && eq > slash) {
                ctx.getSharedPreferences(pref.substring(0, slash), Context.MODE_PRIVATE).edit()
                        .putString(pref.substring(slash + 1, eq), pref.substring(eq + 1)).commit();
            }
        }
        String name = System.getProperty("start", "");
        Intent intent = name.isEmpty()   // no name: the MAIN/LAUNCHER activity of the manifest
                ? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                : new Intent().setClassName(ctx, name);
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest; give -Dstart=");
        // Entries of the form k=v become string extras, so id=7 adds the string 7. Entries with no
        // key or no = are skipped.
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        String send = System.getProperty("start.send");
        // Shared text turns the intent into a text/plain ACTION_SEND, keeping its component.
        if (send != null) intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, send);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start: " + intent);
        // setup runs the activity through create, start, resume and becoming visible before the
        // broadcast is sent.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The device's battery reports itself, as a phone's does to every screen that listens.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Background work (image loading, downloads) runs on real threads: give it real time too.
        for (long waited = 0; waited < Long.getLong("start.idle", 3) * 1000; waited += 100) {
            // Each pass sleeps 100 ms of real time and then advances the main looper by the same
            // 100 ms. start.idle is read as a long and defaults to 3, giving 30 passes.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // peekNextStartedActivity leaves the intent queued instead of removing it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("start: it started " + next);
        View root = activity.getWindow().getDecorView();
        print(root, 0);
        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first frame starts the cross-fades that drawing triggers
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second draw, after three seconds of looper time, is the frame the PNG keeps.
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple class name, relative to the working
        // directory, so another run of the same activity overwrites it.
        File png = new File("target/start/" + cls.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + root.getWidth() + "x" + root.getHeight() + " -> " + png.getAbsolutePath());
    }

    /**
     * Prints the text of every shown TextView, Buttons included since they extend TextView,
     * indenting two spaces per tree level. A view that is not shown is skipped together with its
     * whole subtree, and empty texts are left out.
     */
    private static void print(View v, int depth) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }
}

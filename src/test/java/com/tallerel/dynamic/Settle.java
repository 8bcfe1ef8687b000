package com.tallerel.dynamic;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: let real background threads and the main looper run, and read what was started. */
public final class Settle {
    /** Real time for background threads, with the main looper run after each step. */
    public static void settle(long millis) {
        // Time passes in 50 ms steps, so a value that is not a multiple of 50 rounds up (120 waits
        // 150), and 0 waits not at all.
        for (long waited = 0; waited < millis; waited += 50) {
            try {
                // The real sleep lets background threads move on. idleFor then advances the main
                // looper by the same 50 ms, so delayed posts come due.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of cutting the wait short without notice.
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The shown view, in the tree under view, whose text is text; null if none. */
    public static View withText(View view, String text) {
        // The search is depth first, in child order, and returns the first match. contentEquals
        // also matches styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A small one-colour PNG under the app's files. */
    public static File picture(Context context, String name, int color) throws IOException {
        // The bitmap is 8x4 with every pixel the one colour. PNG is lossless, so the quality of
        // 100 does not change the pixels.
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A file of the same name under getFilesDir is overwritten.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // This is granted on the shadow application, so it covers every activity built afterwards
        // in the same test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The live wallpaper a started intent asks the picker to preview, or null. */
    public static String pickedWallpaper(Intent intent) {
        // Any intent that is not a live-wallpaper change request gives null.
        if (intent == null || !WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(intent.getAction())) return null;
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        return component.getClassName();
    }
}

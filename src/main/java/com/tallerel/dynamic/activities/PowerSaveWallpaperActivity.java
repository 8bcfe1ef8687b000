/*
 * Fills a screen-sized bitmap with black, sets it as the system wallpaper through
 * WallpaperManager, reports the outcome in a toast and finishes at once, so it never shows a
 * screen of its own.
 */
package com.tallerel.dynamic.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.IOException;

/**
 * Sets a solid black wallpaper, which saves power on AMOLED screens, says whether it worked and
 * closes.
 */
public class PowerSaveWallpaperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sized to the display's pixel width and height in its current orientation.
        Bitmap black = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        try {
            // setBitmap throws IOException when the wallpaper cannot be written, and the second
            // toast reports that.
            WallpaperManager.getInstance(this).setBitmap(black);
            Toast.makeText(this, "Black power-saving wallpaper set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not set the wallpaper", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}

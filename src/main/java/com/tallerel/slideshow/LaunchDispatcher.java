/*
 * Sends a tap on the shortcut to the right screen. If this app's live wallpaper is active and
 * declares a settings activity, that activity opens. Otherwise it tries to set this wallpaper,
 * falling back in steps and choosing a toast message for the fallback used. It always finishes
 * after one launch attempt.
 */
package com.tallerel.slideshow;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

public class LaunchDispatcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        String err = null;
        Intent launchIntent;

        // Any one of these, no live wallpaper, another app's wallpaper, or no settings activity,
        // leads to the wallpaper-setting path.
        if (info == null ||
                !getPackageName().equals(info.getPackageName()) ||
                info.getSettingsActivity() == null) {
            PackageManager pm = getPackageManager();

            launchIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, MultiPictureService.class));

            Intent alternate = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

            // The first choice is the direct preview of MultiPictureService; a null ResolveInfo
            // means nothing can handle it.
            ResolveInfo ri = pm.resolveActivity(launchIntent, 0);

            if (ri == null) {
                // The second choice is the general live wallpaper chooser with the
                // chooser_navigation toast; the last is a chooser over ACTION_SET_WALLPAPER with
                // the chooser_live_wallpaper toast.
                ResolveInfo alternate_ri = pm.resolveActivity(alternate, 0);
                if (alternate_ri != null) {
                    err = getString(R.string.chooser_navigation);
                    launchIntent = alternate;
                } else {
                    launchIntent = Intent.createChooser(
                            new Intent(Intent.ACTION_SET_WALLPAPER),
                            getText(R.string.chooser_wallpaper));
                    err = getString(R.string.chooser_live_wallpaper);
                }
            }
        } else {
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setClassName(
                    info.getPackageName(),
                    info.getSettingsActivity());
        }

        try {
            startActivity(launchIntent);
        } catch (ActivityNotFoundException anf) {
            // On failure any earlier message is dropped; lwp_not_supported is shown only when the
            // live wallpaper chooser itself could not start.
            err = null;
            if (WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER.equals(launchIntent.getAction())) {
                err = getString(R.string.lwp_not_supported);
            }
        }

        if (err != null) {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        }

        finish();
    }
}

/*
 * Answers a create-shortcut request without showing any screen: the result names the settings
 * shortcut, gives the app icon, and holds an intent that opens LaunchDispatcher. It returns that
 * result with RESULT_OK and finishes right away.
 */
package com.tallerel.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CreateShortcut extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchIntent = new Intent(getApplication(), LaunchDispatcher.class);
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name_settings));
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplication(), R.mipmap.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        setResult(RESULT_OK, shortcutIntent);

        // Finishing here hands the result back to the caller at once.
        finish();
    }
}

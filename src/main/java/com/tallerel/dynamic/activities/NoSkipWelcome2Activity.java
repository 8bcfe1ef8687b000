/*
 * Builds the settings for a welcome screen that cannot be skipped but can be swiped away, and on
 * each call writes isFirstUse=false into the "FirstUseFile2" preferences, so any reader of that
 * flag sees it as already shown.
 */
package com.tallerel.dynamic.activities;

import android.content.SharedPreferences;

import com.tallerel.dynamic.R;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class NoSkipWelcome2Activity extends WelcomeActivity {

    @Override
    public final WelcomeConfiguration configuration() {
        SharedPreferences preferences = getSharedPreferences("FirstUseFile2", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstUse", false);
        editor.apply();
        WelcomeConfiguration.Builder builder = new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(R.color.cool_black);
        builder.defaultTitleTypefacePath = "Roboto-Bold.ttf";
        builder.defaultHeaderTypefacePath = "Roboto-Bold.ttf";
        // With canSkip off no skip control is offered, and swipeToDismiss lets swiping past the
        // end close the screen.
        builder.canSkip = false;
        builder.swipeToDismiss = true;
        WelcomeConfiguration config = builder.build();

        return config;
    }
}

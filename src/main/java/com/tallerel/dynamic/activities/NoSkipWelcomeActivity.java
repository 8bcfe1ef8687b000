/*
 * Builds a three-page welcome guide that cannot be skipped and can be swiped away, using a purple
 * background and bold Roboto fonts. Each call to configuration() also writes isFirstUse=false into
 * the "FirstUseFile" preferences, marking the guide as seen as soon as its settings are built.
 */
package com.tallerel.dynamic.activities;

import android.content.SharedPreferences;

import com.tallerel.dynamic.R;
import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class NoSkipWelcomeActivity extends WelcomeActivity {
    @Override
    public final WelcomeConfiguration configuration() {
        SharedPreferences preferences = getSharedPreferences("FirstUseFile",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstUse",false);
        editor.apply();
        WelcomeConfiguration.Builder builder = new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(R.color.purple);
        builder.defaultTitleTypefacePath = "Roboto-Bold.ttf";
        builder.defaultHeaderTypefacePath = "Roboto-Bold.ttf";
        // The pages appear in the order they are added here, so Step 1 through Step 3 must be
        // added in that order.
        WelcomeConfiguration.Builder pagesBuilder = builder
                .page(new BasicPage(R.drawable.a1_tina, "Step 1",
                        "It takes only 3 steps to use Instagram's image or video as wallpaper. Tap the menu button(3 dots) of one post."))
                .page(new BasicPage(R.drawable.a2_tina,"Step 2",
                        "Click \"Share Link...\""))
                .page(new BasicPage(R.drawable.a3,"Step 3",
                        "Click \"Set Wallpaper\""));
        // These flags are set after the pages are added and before build(), so they apply to all
        // three pages.
        pagesBuilder.canSkip = false;
        pagesBuilder.swipeToDismiss = true;
        WelcomeConfiguration config = pagesBuilder.build();
        return config;

    }
}

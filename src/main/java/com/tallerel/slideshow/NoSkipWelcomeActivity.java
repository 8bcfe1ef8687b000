/*
 * Shows a fixed, unskippable series of welcome pages with step images and instructions. Building
 * the configuration clears the "isFirstUse" flag that MainActivity checks before launching this
 * screen, so the screens appear at most once. Both completing and cancelling set
 * MainActivity.welcomeDone and close the activity.
 */
package com.tallerel.slideshow;

import android.content.Context;
import android.content.SharedPreferences;

import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class NoSkipWelcomeActivity extends WelcomeActivity {

    /**
     * Completing and cancelling end the same way, so leaving early counts as done.
     */
    @Override
    public final void completeWelcomeScreen() {
        MainActivity.welcomeDone = true;
        finish();
    }

    @Override
    public final void cancelWelcomeScreen() {
        MainActivity.welcomeDone = true;
        finish();
    }

    @Override
    public final WelcomeConfiguration configuration() {
        // The flag is cleared when the configuration is built, not when the pages finish, so
        // exiting midway still prevents another showing.
        SharedPreferences sp = this.getSharedPreferences("FirstUseFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirstUse", false);
        editor.apply();
        WelcomeConfiguration.Builder builder = new WelcomeConfiguration.Builder(this).defaultBackgroundColor(R.color.c_black);
        builder.defaultTitleTypefacePath = "Roboto-Bold.ttf";
        builder.defaultHeaderTypefacePath = "Roboto-Bold.ttf";
        WelcomeConfiguration.Builder pagesBuilder = builder
                .page(new BasicPage(R.drawable.a5_tina, "#1 Click this",
                        ""))
                .page(new BasicPage(R.drawable.a1_tina, "#2 Click this",
                        ""))
                .page(new BasicPage(R.drawable.a2_tina, "#3 Choose your wallpaper folder.",
                        "For popular wallpaper applications, we made a special adaptation."))
                .page(new BasicPage(R.drawable.a6_tina, "#4 Select the folder of the wallpaper application and tick.",
                        "You can uncheck folders of private photos, such as the camera folder."))
                .page(new BasicPage(R.drawable.a0_tina, "#5 Active wallpaper",
                        "Thanks to Alex Doe for the excellent project.\n\n" +
                        "If I have been able to see further, it was only because I stood on the shoulders of giants." +
                                " \u2015 Issac Newton"));
        // Skipping is disabled, while swipe dismissal stays enabled, so the pages can still be
        // left without the skip control.
        pagesBuilder.canSkip = false;
        pagesBuilder.swipeToDismiss = true;
        return pagesBuilder.build();
    }
}

/*
 * Hosts a ParallaxFragment in R.id.container. onCreate adds one on a fresh start, and onStart adds
 * one with enter and exit animations whenever the container is empty. The introShown flag is
 * carried across recreation in the saved state under the key "intro".
 */
package com.tallerel.dynamic;

import android.app.WallpaperManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class Parallax_MainActivity extends AppCompatActivity {

    WallpaperManager wallpaperManager;
    boolean introShown;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parallax_activity_main);
        wallpaperManager = WallpaperManager.getInstance(this);
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // here only on a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ParallaxFragment()).commit();

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when there is saved state, so the bundle is not null here.
        introShown = savedInstanceState.getBoolean("intro");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("intro", introShown);
    }

    @Override
    public void onStart() {
        super.onStart();


            // Runs on every start, and commits a ParallaxFragment with the enter and exit
            // animations only while the container holds none (super.onStart has run the add
            // from onCreate by now).
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The two zeros leave the pop enter and pop exit animations unset.
                fragmentTransaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, 0, 0);
                fragmentTransaction.add(R.id.container, new ParallaxFragment()).commit();
            }

    }

}

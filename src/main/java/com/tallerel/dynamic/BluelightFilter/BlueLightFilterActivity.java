package com.tallerel.dynamic.BluelightFilter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A see-through screen that lays a warm amber layer over what is behind it, cutting blue light;
 * a tap takes the layer away.
 */
public class BlueLightFilterActivity extends Activity {
    /**
     * ARGB: alpha 0x66 is 102 of 255, about 40% opaque, so the screen behind still shows through
     * the amber.
     */
    static final int AMBER_FILTER = 0x66FF8F00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View filter = new View(this);
        filter.setBackgroundColor(AMBER_FILTER);
        filter.setOnClickListener(v -> finish());
        setContentView(filter);
    }
}

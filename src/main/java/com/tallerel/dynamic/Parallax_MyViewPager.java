/*
 * ViewPager that tints its root view's background while scrolling and fades each page by its
 * distance from the center. On the first page the tint blends from translucent dark gray toward
 * darker black as the offset grows; past it the tint stays fixed.
 */
package com.tallerel.dynamic;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Parallax_MyViewPager extends ViewPager {
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public Parallax_MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPageTransformer(true, new AlphaPageTransformer());
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int color;
        // At position 0 with offset 0.5, the alpha lands about halfway between 153 and 200, at
        // 176.
        if (position <= 0){
            color = (int) argbEvaluator.evaluate(positionOffset, Color.argb(153, 35, 35, 35), Color.argb(200, 0, 0, 0));
            this.getRootView().setBackgroundColor(color);
        }else{
            color = Color.argb(200, 0, 0, 0);
            this.getRootView().setBackgroundColor(color);
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    // fades pages out as they move off screen
    final class AlphaPageTransformer implements ViewPager.PageTransformer {
        @Override
        public final void transformPage(View view, float position) {
            // Position is 0 for the centered page and ±1 one page away, so 0.25 gives alpha 0.75.
            if (position < -1 || !(position <= 1)) {
                view.setAlpha(0.0F);
            } else {
                view.setAlpha(1f - Math.abs(position));
            }
        }
    }
}

// Replacement for MaterialViewPager's HeaderDesign: the colour resource and image a page's
// header shows.
package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

public final class HeaderDesign {
    final int colorRes;
    final Drawable drawable;

    private HeaderDesign(int colorRes, Drawable drawable) {
        this.colorRes = colorRes;
        this.drawable = drawable;
    }

    public static HeaderDesign fromColorResAndDrawable(int colorRes, Drawable drawable) {
        return new HeaderDesign(colorRes, drawable);
    }

    public int getColorRes() {
        return colorRes;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}

/*
 * Supplies MaterialViewPager with one header per page, combining the color at
 * PageData.colors[page] with an image. Page 0 and page 1 each get their own drawable, and every
 * later page shares the third.
 */
package com.tallerel.dynamic;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.tallerel.dynamic.adapter.PageData;

final class HeaderDesignListener implements MaterialViewPager.Listener {

    final SlideViewActivity activity;

    HeaderDesignListener(SlideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final HeaderDesign getHeaderDesign(int page) {
        // Pages 2 and above all fall to the default branch, so a new page needs a case only if it
        // wants its own image.
        switch(page) {
            // PageData.colors must have an entry for every page index, or an out-of-range
            // index is thrown.
            case 0: return HeaderDesign.fromColorResAndDrawable(PageData.colors[page], activity.getResources().getDrawable(R.drawable.h1a));
            case 1: return HeaderDesign.fromColorResAndDrawable(PageData.colors[page], activity.getResources().getDrawable(R.drawable.h2a));
            default: return HeaderDesign.fromColorResAndDrawable(PageData.colors[page], activity.getResources().getDrawable(R.drawable.h3a));
        }
    }
}

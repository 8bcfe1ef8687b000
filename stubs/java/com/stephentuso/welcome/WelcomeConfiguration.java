// Replacement for the welcome library's WelcomeConfiguration: the pages in order, their background
// colour and typefaces, and whether the screen may be skipped or swiped away at its end.
package com.stephentuso.welcome;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class WelcomeConfiguration {
    final List<BasicPage> pages;
    final int backgroundColorRes;
    final String titleTypefacePath;
    final String headerTypefacePath;
    final boolean canSkip;
    final boolean swipeToDismiss;

    WelcomeConfiguration(Builder builder) {
        pages = builder.pages;
        backgroundColorRes = builder.backgroundColorRes;
        titleTypefacePath = builder.defaultTitleTypefacePath;
        headerTypefacePath = builder.defaultHeaderTypefacePath;
        canSkip = builder.canSkip;
        swipeToDismiss = builder.swipeToDismiss;
    }

    public static final class Builder {
        final List<BasicPage> pages = new ArrayList<>();
        int backgroundColorRes;
        public String defaultTitleTypefacePath;
        public String defaultHeaderTypefacePath;
        public boolean canSkip = true;
        public boolean swipeToDismiss;

        /**
         * The context is ignored in this stub; the library's Builder keeps it to look up
         * resources.
         */
        public Builder(Context context) {
        }

        public Builder defaultBackgroundColor(int colorRes) {
            backgroundColorRes = colorRes;
            return this;
        }

        public Builder page(BasicPage page) {
            pages.add(page);
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}

// Stand-in for the native ad template style: keeps the colours it is built with.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public final class NativeTemplateStyle {
    ColorDrawable mainBackgroundColor;

    public static final class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable background) {
            style.mainBackgroundColor = background;
            return this;
        }

        /**
         * Text colours are ignored here; the real style applies them to the template's text.
         */
        public Builder withPrimaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int color) {
            return this;
        }

        public NativeTemplateStyle build() {
            return style;
        }
    }
}

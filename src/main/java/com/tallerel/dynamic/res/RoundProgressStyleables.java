package com.tallerel.dynamic.res;

import com.tallerel.dynamic.R;

/**
 * RoundProgressTextView's attributes (attrs.xml) in the order the view reads them by index: 0 max, 1 progress,
 * 2 progressColor, 3 backgroundColor, 4 strokeWidth, 5 backgroundStrokeWidth.
 */
public final class RoundProgressStyleables {
    public static final int[] RoundProgressTextView = {R.attr.max, R.attr.progress, R.attr.progressColor,
            R.attr.backgroundColor, R.attr.strokeWidth, R.attr.backgroundStrokeWidth};
}

// Replacement for the photofilters library's SubFilter: one pass over a bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}

// Replacement for the photofilters library's BrightnessSubFilter, in Java: adds the brightness to
// each colour channel of every pixel, clamped to 0..255, alpha kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | (clamp((p >> 16 & 0xFF) + brightness) << 16)
                    | (clamp((p >> 8 & 0xFF) + brightness) << 8) | clamp((p & 0xFF) + brightness);
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}

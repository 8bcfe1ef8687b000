/*
 * Runs a slideshow live wallpaper that draws the stored picture URIs one after another, each
 * scaled to fit and centred over the stored background colour. Each engine registers itself as a
 * preference listener in onCreate and unregisters in onDestroy. Any preference change resets the
 * position so the list starts again. While the wallpaper is visible, showNext decodes the next
 * picture, draws it and reposts itself on the handler after INTERVAL_MS, but only when more than
 * one picture is stored. Hiding the wallpaper cancels the pending step.
 */
package com.tallerel.slideshow;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.util.List;

/**
 * The slideshow live wallpaper: shows the pictures chosen in MultiPictureSetting in turn, each
 * fitted inside the screen on the chosen background colour, moving to the next one every
 * interval while visible.
 */
public class MultiPictureService extends WallpaperService {
    /**
     * Milliseconds between pictures: 10000 is ten seconds.
     */
    static final long INTERVAL_MS = 10000;

    @Override
    public Engine onCreateEngine() {
        return new SlideshowEngine();
    }

    final class SlideshowEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        final Handler handler = new Handler();
        final Runnable nextRunnable = this::showNext;
        SharedPreferences prefs;
        /**
         * Starts at -1 so the first showNext lands on slot 0, since (-1 + 1) % size is 0.
         */
        int index = -1;
        Bitmap picture;
        boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            prefs = MultiPictureSetting.prefs(MultiPictureService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(nextRunnable);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any key counts, the background colour included, so the next showNext starts over at
            // picture 0.
            index = -1;
            if (visible) showNext();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Hiding drops the pending step so nothing advances while unseen; showing moves on at
            // once and reschedules.
            handler.removeCallbacks(nextRunnable);
            if (visible) showNext();
        }

        void showNext() {
            List<Uri> pictures = MultiPictureSetting.pictures(prefs);
            picture = null;
            if (!pictures.isEmpty()) {
                // Wraps around the list, e.g. index 2 with three pictures gives 0.
                index = (index + 1) % pictures.size();
                try (InputStream in = getContentResolver().openInputStream(pictures.get(index))) {
                    picture = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    picture = null;
                }
            }
            draw();
            handler.removeCallbacks(nextRunnable);
            // With one picture or none, nothing is reposted and the current frame stays.
            if (visible && pictures.size() > 1) handler.postDelayed(nextRunnable, INTERVAL_MS);
        }

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null while the surface is not ready; then nothing is drawn.
            if (canvas == null) return;
            try {
                canvas.drawColor(MultiPictureSetting.backgroundColor(prefs));
                if (picture != null) {
                    // The smaller ratio fits the whole picture: a 1080x1920 canvas and a 2000x1000
                    // picture give min(0.54, 1.92) = 0.54, so 1080x540 drawn with top (1920 - 540)
                    // / 2 = 690.
                    float scale = Math.min(canvas.getWidth() / (float) picture.getWidth(), canvas.getHeight() / (float) picture.getHeight());
                    float width = picture.getWidth() * scale;
                    float height = picture.getHeight() * scale;
                    float left = (canvas.getWidth() - width) / 2;
                    float top = (canvas.getHeight() - height) / 2;
                    canvas.drawBitmap(picture, null, new RectF(left, top, left + width, top + height), null);
                }
            } finally {
                // Posting in finally releases the locked surface even when drawing throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}

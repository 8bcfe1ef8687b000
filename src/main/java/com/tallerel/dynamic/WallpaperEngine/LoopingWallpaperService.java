package com.tallerel.dynamic.WallpaperEngine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper that, while visible, redraws its picture on a canvas after each interval its
 * engine gives, on a black ground, the picture scaled to cover the screen and centred.
 */
abstract class LoopingWallpaperService extends WallpaperService {

    abstract class LoopEngine extends Engine {
        /**
         * Posts to the looper of the thread that creates the engine, where drawFrame then runs.
         */
        final Handler handler = new Handler();
        final Runnable drawRunnable = this::drawFrame;
        boolean visible;

        /** Takes the picture to draw now: its width and height, or null when there is nothing to draw. */
        abstract int[] pictureSize();

        /** Draws the current picture at its own size. */
        abstract void drawPicture(Canvas canvas);

        abstract long intervalMs();

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Cleared first so that at most one redraw is ever pending.
            handler.removeCallbacks(drawRunnable);
            if (visible) drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            handler.removeCallbacks(drawRunnable);
            super.onSurfaceDestroyed(holder);
        }

        void drawFrame() {
            // Taken even when no canvas is free, so the picture still moves on.
            int[] size = pictureSize();
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    if (size != null && size[0] > 0 && size[1] > 0) {
                        // Cover scale, e.g. a 1080x1920 screen and a 480x270 picture: max(2.25,
                        // 7.11) = 7.11, and the 3413-wide result shifts by -1166 to centre.
                        float scale = Math.max(canvas.getWidth() / (float) size[0], canvas.getHeight() / (float) size[1]);
                        canvas.translate((canvas.getWidth() - size[0] * scale) / 2, (canvas.getHeight() - size[1] * scale) / 2);
                        canvas.scale(scale, scale);
                        drawPicture(canvas);
                    }
                } finally {
                    // In finally so a throwing drawPicture still unlocks the canvas.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            handler.removeCallbacks(drawRunnable);
            // A null size ends the loop until visibility comes back.
            if (visible && size != null) handler.postDelayed(drawRunnable, intervalMs());
        }
    }
}

package com.tallerel.dynamic.WallpaperEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper drawing the GIF stored under GIF/path frame by frame, scaled to cover the screen
 * and centred, while it is visible.
 */
public class GIFLiveWallpaperService extends WallpaperService {
    static final long FRAME_DELAY_MS = 40;

    /** Opens the system live-wallpaper picker on this service. */
    public static void setLiveWallpaper(Context context) {
        VideoWallpaperService.openPicker(context, GIFLiveWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    final class GifEngine extends Engine {
        final Handler handler = new Handler();
        final Runnable drawRunnable = this::drawFrame;
        Movie movie;
        boolean visible;
        long start;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            String path = getSharedPreferences("GIF", MODE_PRIVATE).getString("path", null);
            movie = path == null ? null : Movie.decodeFile(path);
            start = SystemClock.uptimeMillis();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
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
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    if (movie != null && movie.width() > 0 && movie.height() > 0) {
                        int duration = movie.duration() > 0 ? movie.duration() : 1000;
                        movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
                        float scale = Math.max(canvas.getWidth() / (float) movie.width(), canvas.getHeight() / (float) movie.height());
                        canvas.translate((canvas.getWidth() - movie.width() * scale) / 2, (canvas.getHeight() - movie.height() * scale) / 2);
                        canvas.scale(scale, scale);
                        movie.draw(canvas, 0, 0);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            handler.removeCallbacks(drawRunnable);
            if (visible && movie != null) handler.postDelayed(drawRunnable, FRAME_DELAY_MS);
        }
    }
}

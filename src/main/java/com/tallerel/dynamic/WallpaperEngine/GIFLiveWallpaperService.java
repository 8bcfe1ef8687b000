package com.tallerel.dynamic.WallpaperEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.SurfaceHolder;

/**
 * Live wallpaper drawing the GIF stored under GIF/path frame by frame while it is visible.
 */
public class GIFLiveWallpaperService extends LoopingWallpaperService {
    static final long FRAME_DELAY_MS = 40;

    /** Opens the system live-wallpaper picker on this service. */
    public static void setLiveWallpaper(Context context) {
        VideoWallpaperService.openPicker(context, GIFLiveWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    final class GifEngine extends LoopEngine {
        Movie movie;
        long start;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            String path = getSharedPreferences("GIF", MODE_PRIVATE).getString("path", null);
            movie = path == null ? null : Movie.decodeFile(path);
            start = SystemClock.uptimeMillis();
        }

        @Override
        int[] pictureSize() {
            return movie == null ? null : new int[]{movie.width(), movie.height()};
        }

        @Override
        void drawPicture(Canvas canvas) {
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
            movie.draw(canvas, 0, 0);
        }

        @Override
        long intervalMs() {
            return FRAME_DELAY_MS;
        }
    }
}

package com.tallerel.dynamic.WallpaperEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Live wallpaper that draws the stored video (storage_video_path/video_path_local) as still frames
 * taken one interval apart, without a player, looping back at the end; each frame covers the
 * screen, centred.
 */
public class FrameWallpaperService extends WallpaperService {
    static final long FRAME_INTERVAL_MS = 100;

    /** Opens the system live-wallpaper picker on this service. */
    public static void setLiveWallpaper(Context context) {
        VideoWallpaperService.openPicker(context, FrameWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new FrameEngine();
    }

    final class FrameEngine extends Engine {
        final Handler handler = new Handler();
        final Runnable drawRunnable = this::drawFrame;
        MediaMetadataRetriever retriever;
        long durationMs;
        long timeMs;
        boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            String path = getSharedPreferences("storage_video_path", MODE_PRIVATE).getString("video_path_local", null);
            if (path == null) return;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs = duration == null ? 0 : Long.parseLong(duration);
            } catch (RuntimeException e) {
                retriever = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            handler.removeCallbacks(drawRunnable);
            if (visible) drawFrame();
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawRunnable);
            try {
                if (retriever != null) retriever.release();
            } catch (IOException e) {
                // Nothing more is read from it either way.
            }
            super.onDestroy();
        }

        void drawFrame() {
            Bitmap frame = retriever == null ? null : retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            timeMs = durationMs > 0 ? (timeMs + FRAME_INTERVAL_MS) % durationMs : 0;
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    if (frame != null) {
                        float scale = Math.max(canvas.getWidth() / (float) frame.getWidth(), canvas.getHeight() / (float) frame.getHeight());
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        matrix.postTranslate((canvas.getWidth() - frame.getWidth() * scale) / 2, (canvas.getHeight() - frame.getHeight() * scale) / 2);
                        canvas.drawBitmap(frame, matrix, null);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            handler.removeCallbacks(drawRunnable);
            if (visible && retriever != null) handler.postDelayed(drawRunnable, FRAME_INTERVAL_MS);
        }
    }
}

/*
 * Plays a stored video as a wallpaper by pulling single frames through MediaMetadataRetriever.
 * onCreate opens the file and reads its duration. Each LoopEngine tick calls pictureSize, which
 * grabs the frame at the current time and moves the time on by FRAME_INTERVAL_MS, and drawPicture
 * then paints that frame. With no stored path, or a file that cannot be opened, the retriever
 * stays null and pictureSize returns null, so the loop draws black once and stops.
 */
package com.tallerel.dynamic.WallpaperEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Live wallpaper that draws the stored video (storage_video_path/video_path_local) as still frames
 * taken one interval apart, without a player, looping back at the end.
 */
public class FrameWallpaperService extends LoopingWallpaperService {
    static final long FRAME_INTERVAL_MS = 100;

    /** Opens the system live-wallpaper picker on this service. */
    public static void setLiveWallpaper(Context context) {
        VideoWallpaperService.openPicker(context, FrameWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new FrameEngine();
    }

    final class FrameEngine extends LoopEngine {
        MediaMetadataRetriever retriever;
        long durationMs;
        long timeMs;
        Bitmap frame;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            String path = getSharedPreferences("storage_video_path", MODE_PRIVATE).getString("video_path_local", null);
            if (path == null) return;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration gives 0, which keeps timeMs at 0, so the first frame is drawn
                // on every tick.
                durationMs = duration == null ? 0 : Long.parseLong(duration);
            } catch (RuntimeException e) {
                retriever = null;
            }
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

        @Override
        int[] pictureSize() {
            if (retriever == null) return null;
            // getFrameAtTime takes microseconds, hence the factor of 1000; it returns the closest
            // sync frame, so several ticks in a row may show the same frame.
            frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // Wraps the time at the end of the video: with a 1050 ms video, 1000 becomes 1100 %
            // 1050 = 50.
            timeMs = durationMs > 0 ? (timeMs + FRAME_INTERVAL_MS) % durationMs : 0;
            // A {0, 0} size keeps the loop running but skips drawPicture, so a frame that fails to
            // decode shows black until the next tick.
            return frame == null ? new int[]{0, 0} : new int[]{frame.getWidth(), frame.getHeight()};
        }

        @Override
        void drawPicture(Canvas canvas) {
            canvas.drawBitmap(frame, 0, 0, null);
        }

        @Override
        long intervalMs() {
            return FRAME_INTERVAL_MS;
        }
    }
}

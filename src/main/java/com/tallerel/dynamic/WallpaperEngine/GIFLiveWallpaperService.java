/*
 * Decodes the GIF stored under GIF/path with Glide's StandardGifDecoder, taking frame bitmaps from
 * Glide's bitmap pool. On each LoopEngine tick, pictureSize hands the previous frame back to the
 * pool, advances the decoder and decodes the next frame, and intervalMs then waits for that
 * frame's own delay. A missing path, a read error, a bad status or zero frames leave decoder null,
 * so nothing is drawn and the loop stops.
 */
package com.tallerel.dynamic.WallpaperEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Live wallpaper drawing the GIF stored under GIF/path frame by frame, each for its own delay,
 * while it is visible.
 */
public class GIFLiveWallpaperService extends LoopingWallpaperService {
    /** The delay for a frame whose GIF gives none. */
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
        GifBitmapProvider bitmaps;
        GifDecoder decoder;
        Bitmap frame;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            String path = getSharedPreferences("GIF", MODE_PRIVATE).getString("path", null);
            if (path == null) return;
            bitmaps = new GifBitmapProvider(Glide.get(GIFLiveWallpaperService.this).getBitmapPool());
            decoder = new StandardGifDecoder(bitmaps);
            try {
                // The file length is passed to the decoder as a hint for the size of its input
                // buffer.
                if (decoder.read(new FileInputStream(path), (int) new File(path).length()) != GifDecoder.STATUS_OK
                        || decoder.getFrameCount() == 0) decoder = null;
            } catch (IOException e) {
                decoder = null;
            }
        }

        @Override
        int[] pictureSize() {
            if (decoder == null) return null;
            // The previous frame goes back to the pool before the next one is decoded, because
            // drawFrame has already posted it to the surface.
            if (frame != null) bitmaps.release(frame);
            decoder.advance();
            frame = decoder.getNextFrame();
            return frame == null ? new int[]{0, 0} : new int[]{frame.getWidth(), frame.getHeight()};
        }

        @Override
        void drawPicture(Canvas canvas) {
            canvas.drawBitmap(frame, 0, 0, null);
        }

        @Override
        long intervalMs() {
            // After advance, getNextDelay gives the delay of the frame just decoded; a delay of 0
            // falls back to FRAME_DELAY_MS, 40 ms, which is 25 frames a second.
            return decoder.getNextDelay() > 0 ? decoder.getNextDelay() : FRAME_DELAY_MS;
        }
    }
}

/*
 * Checks the video, frame and GIF wallpaper engines under Robolectric. Each test writes the
 * preferences the engines read, registers fake media with Robolectric's media shadows, creates the
 * engine from its service and calls the engine's lifecycle methods by hand. Frame timing is
 * checked by moving the paused main looper forward a set number of milliseconds and reading the
 * single pixel the engine draws.
 */
package com.tallerel.dynamic.WallpaperEngine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each live wallpaper's engine as the system creates it, with the choices the hub stores. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperEnginesTest {
    Context context = RuntimeEnvironment.getApplication();

    void storeVideo(String path) {
        // Stores the path under storage_video_path/video_path_local, where the download and pick
        // flows in the other tests store their videos.
        context.getSharedPreferences("storage_video_path", Context.MODE_PRIVATE).edit().putString("video_path_local", path).commit();
    }

    /** The colour the engine's current picture draws onto a canvas the test holds. */
    static int drawn(LoopingWallpaperService.LoopEngine engine) {
        // The canvas is a single pixel, so the colour at (0, 0) is all the test reads of the
        // engine's current picture.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        engine.drawPicture(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    static void idle(long millis) {
        // Moves only the main looper's clock, so frame changes posted with a delay run exactly
        // when their time comes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theVideoEnginePlaysTheStoredVideoAsLoopAndMuteSayAndPausesWhenHidden() {
        storeVideo("/sdcard/Movies/sea.mp4");
        // Loop is off and Mute is on, so the player should end up not looping and at volume 0.
        context.getSharedPreferences("LoopVideoWallpaper", Context.MODE_PRIVATE).edit().putBoolean("Loop", false).commit();
        context.getSharedPreferences("MuteVideoWallpaper", Context.MODE_PRIVATE).edit().putBoolean("Mute", true).commit();
        // ShadowMediaPlayer only accepts a data source that has media info registered for it. This
        // entry gives it a 5000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Movies/sea.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoWallpaperService.VideoEngine engine = (VideoWallpaperService.VideoEngine) Robolectric.setupService(VideoWallpaperService.class).onCreateEngine();
        // The surface callback is what hands the stored video to the player and starts it, so the
        // player is read only after this call.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
        assertEquals(DataSource.toDataSource("/sdcard/Movies/sea.mp4"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertFalse(engine.mediaPlayer.isLooping());
        assertEquals(0f, player.getLeftVolume(), 0f);

        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    @Test
    public void theFrameEngineDrawsTheVideosFramesInTurnAndLoops() {
        storeVideo("/sdcard/Movies/sea.mp4");
        // The 200 ms duration and the frame times set the frame spacing. Frame times are in
        // microseconds, as MediaMetadataRetriever takes them, so 100_000 is 100 ms into the video.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/sea.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "200");
        for (int[] frame : new int[][]{{0, Color.RED}, {100_000, Color.BLUE}}) {
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(frame[1]);
            ShadowMediaMetadataRetriever.addFrame("/sdcard/Movies/sea.mp4", frame[0], bitmap);
        }
        FrameWallpaperService.FrameEngine engine = (FrameWallpaperService.FrameEngine) Robolectric.setupService(FrameWallpaperService.class).onCreateEngine();
        // onCreate and visibility are called by hand in the order the system uses. Only a visible
        // engine is expected to draw and schedule frames.
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        assertEquals(Color.RED, drawn(engine));
        idle(100);
        assertEquals(Color.BLUE, drawn(engine));
        // After 200 ms the engine is back at the first frame, red, because it wraps past the end
        // of the 200 ms video.
        idle(100);
        assertEquals(Color.RED, drawn(engine));
    }

    /** A 1x1 GIF of two frames, red then blue, 100 ms each. */
    static final byte[] RED_THEN_BLUE = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0,
            0x3B};

    /** The GIF engine, made visible, on a GIF/path file holding these bytes. */
    LoopingWallpaperService.LoopEngine visibleGifEngine(byte[] bytes) throws Exception {
        // The file sits under the app's files directory, and its path goes into the GIF/path
        // preference that the GIF engine is expected to read.
        File gif = new File(context.getFilesDir(), "wallpaper.gif");
        Files.write(gif.toPath(), bytes);
        context.getSharedPreferences("GIF", Context.MODE_PRIVATE).edit().putString("path", gif.getPath()).commit();
        LoopingWallpaperService.LoopEngine engine = (LoopingWallpaperService.LoopEngine) Robolectric.setupService(GIFLiveWallpaperService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Test
    public void theGifEngineDrawsEachFrameInTurnForItsOwnDelay() throws Exception {
        LoopingWallpaperService.LoopEngine engine = visibleGifEngine(RED_THEN_BLUE);
        assertEquals(Color.RED, drawn(engine));
        // At 90 ms the first frame's delay has not run out, so red is still drawn. Ten more
        // milliseconds reach 100 ms and switch to blue, and another 100 ms wrap back to red.
        idle(90);
        assertEquals(Color.RED, drawn(engine));
        idle(10);
        assertEquals(Color.BLUE, drawn(engine));
        idle(100);
        assertEquals(Color.RED, drawn(engine));
    }

    @Test
    public void aGifPathOnAFileThatIsNoGifDrawsNothingAndSchedulesNoFrame() throws Exception {
        LoopingWallpaperService.LoopEngine engine = visibleGifEngine("not a picture".getBytes());
        // Bytes that do not decode give the engine no picture size, and no draw is left pending on
        // its handler.
        assertNull(engine.pictureSize());
        assertFalse(engine.handler.hasCallbacks(engine.drawRunnable));
    }
}

/*
 * Plays a stored video file as the live wallpaper, with MediaPlayer drawing straight onto the
 * engine's surface. A player is built and started each time the surface is created, paused and
 * resumed as the wallpaper hides and shows, and released when the surface goes away. openPicker is
 * shared with the app's other wallpaper services to send the user to the system picker.
 */
package com.tallerel.dynamic.WallpaperEngine;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Live wallpaper playing the video stored under storage_video_path/video_path_local, looping and
 * muted as LoopVideoWallpaper/Loop and MuteVideoWallpaper/Mute say (both on when never set).
 */
public class VideoWallpaperService extends WallpaperService {

    /** Opens the system live-wallpaper picker on this service. */
    public static void setLiveWallpaper(Context context) {
        openPicker(context, VideoWallpaperService.class);
    }

    /** Opens the system live-wallpaper picker on the given service of this app. */
    static void openPicker(Context context, Class<? extends WallpaperService> service) {
        // The component extra makes the system picker open on this service instead of the full
        // list.
        context.startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service)));
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    final class VideoEngine extends Engine {
        MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String path = getSharedPreferences("storage_video_path", MODE_PRIVATE).getString("video_path_local", null);
            if (path == null) return;
            // With no stored path no player is made, and the visibility handler then does nothing.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(getSharedPreferences("LoopVideoWallpaper", MODE_PRIVATE).getBoolean("Loop", true));
                if (getSharedPreferences("MuteVideoWallpaper", MODE_PRIVATE).getBoolean("Mute", true)) {
                    mediaPlayer.setVolume(0f, 0f);
                }
                // prepare blocks until the file is ready, so start can follow right away.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException | IllegalStateException e) {
                // Failures are only logged; the wallpaper shows no video.
                Log.e("VideoWallpaper", "cannot play " + path, e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer == null) return;
            if (visible) {
                // Calling start on a player that is already playing leaves it playing.
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Nulling the field keeps later visibility changes away from the released player;
                // the next surface creation builds a new one.
                mediaPlayer = null;
            }
        }
    }
}

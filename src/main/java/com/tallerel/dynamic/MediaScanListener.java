/*
 * Receives the media-scan completion for the wallpaper folders and, on the main thread, opens the
 * same single-item EasyPhotos picker as InstaWallActivity's cached card. The activity it was built
 * with serves as the context, so the pick returns to that activity under request code 2077.
 */
package com.tallerel.dynamic;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.tallerel.dynamic.WallpaperEngine.GlideSingletonEngine;
import com.tallerel.dynamic.download.SavedFileHolder;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final InstaWallActivity activity;

    MediaScanListener(InstaWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The scanner calls back on one of its own threads; the picker and the toast need the
        // main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder localPath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/SetWallpaperOnlyVideo/");

                if (SavedFileHolder.lastSavedFile != null) {
                    // Makes the last saved download visible to the picker.
                    EasyPhotos.notifyMedia(activity, SavedFileHolder.lastSavedFile);
                }

                // Started from the held activity so its onActivityResult receives the choice;
                // these settings mirror the cached-card picker and must stay in step with it.
                EasyPhotos.createAlbum(activity, false, GlideSingletonEngine.getInstance())
                        .setFileProviderAuthority("com.example.dynamic")
                        .setCount(1)
                        .setVideo(true)
                        .setGif(false)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(2077);

                Toast.makeText(activity, "Choose one to set as wallpaper", Toast.LENGTH_LONG).show();
            }
        });
    }
}

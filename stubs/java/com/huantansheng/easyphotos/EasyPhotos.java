// Replacement for EasyPhotos: the album hands on to the system's document picker (through
// ui.EasyPhotosActivity) and returns the picks as Photo items under RESULT_PHOTOS.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.io.File;

public final class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /**
     * isShowCamera and imageEngine are ignored, so no camera entry is offered and no engine loads
     * thumbnails, unlike the library.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static void notifyMedia(Context context, File... files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static final class AlbumBuilder {
        private final Activity activity;
        private int count = 1;
        private boolean video;
        private String filter;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AlbumBuilder setVideo(boolean video) {
            this.video = video;
            return this;
        }

        /**
         * Gif, puzzle, clean-menu and file-provider settings are ignored here.
         */
        public AlbumBuilder setGif(boolean gif) {
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean shown) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean shown) {
            return this;
        }

        /** Only items of this type, e.g. "gif". */
        public AlbumBuilder filter(String type) {
            this.filter = type;
            return this;
        }

        public void start(int requestCode) {
            String[] types = filter != null ? new String[]{"image/" + filter}
                    : video ? new String[]{"image/*", "video/*"} : new String[]{"image/*"};
            activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class)
                    .putExtra(EasyPhotosActivity.EXTRA_TYPES, types)
                    .putExtra(EasyPhotosActivity.EXTRA_COUNT, count), requestCode);
        }
    }
}

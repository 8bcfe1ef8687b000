/*
 * Gives the album library an ImageEngine that loads each picture by URI through Glide; getInstance
 * creates the one shared instance on its first call.
 */
package com.tallerel.dynamic.WallpaperEngine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The album's image engine: loads pictures through Glide; one instance serves every album.
 */
public final class GlideSingletonEngine implements ImageEngine {
    private static GlideSingletonEngine instance;

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance.
     */
    public static synchronized GlideSingletonEngine getInstance() {
        if (instance == null) {
            instance = new GlideSingletonEngine();
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }
}

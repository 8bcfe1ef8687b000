/*
 * Holds one wallpaper slot: an image URL and its label text.
 */
package com.tallerel.dynamic.Dynamic.list;

public final class WallpaperItem {
    public String imageUrl;
    public String text;
}

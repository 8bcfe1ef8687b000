/*
 * Holds the last video file MediaDownloader saved; it is null until one is saved.
 */
package com.tallerel.dynamic.download;

import java.io.File;

public final class SavedFileHolder {
    public static File lastSavedFile;
}

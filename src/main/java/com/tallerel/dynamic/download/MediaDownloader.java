/*
 * Downloads the image and video files described by a JSON text taken from a page, saving them
 * under numbered names in external storage folders. The json field must be set before
 * parseAndDownload runs. extractValue scans that text with plain string searches and moves the
 * shared position field past each value it reads, which lets the album loop step from item to
 * item. Each download picks a free file name from counters kept in shared preferences, streams the
 * address into it and asks the media scanner to index it. For videos, it also records the file in
 * SavedFileHolder.
 */
package com.tallerel.dynamic.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class MediaDownloader {
    private final int bufferSize = 1024;
    private Context context;
    String json;
    private int position;

    public MediaDownloader(Context context) {
        this.context = context;
    }

    private boolean downloadMedia(String url, boolean isVideo) {
        String extension = url.substring(url.lastIndexOf("."));
        String domainSuffix;
        String folderPath;

        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (isVideo) {
            folderPath = basePath + "/SetWallpaperOnlyVideo/";
        } else {
            folderPath = basePath + "/SetWallpaperOnlyPhoto/";
        }
        File dir = new File(folderPath);
        Log.i("axBasePath", folderPath);

        // mkdir creates only the last folder; its parent is the storage root.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = createMediaFile(folderPath, isVideo);
        Log.i("T9", url);
        Log.i("T9", url);

        if (!url.contains(".com")) {
            if (url.contains(".net")) {
                domainSuffix = ".net";
            } else if (url.contains(".org")) {
                domainSuffix = ".org";
            } else if (url.contains(".us")) {
                domainSuffix = ".us";
            } else {
                domainSuffix = ".com";
            }
        } else {
            domainSuffix = ".com";
        }

        // Replace everything between the domain suffix and "_nc_cat" with "&"; an address
        // without "_nc_cat" is fetched as it is.
        String sUrl = !url.contains("_nc_cat") ? url : url.replace(
                url.substring(url.lastIndexOf(domainSuffix)
                        + domainSuffix.length(), url.indexOf("_nc_cat")), "&");

        Log.i("T9", sUrl);
        Log.i("T9", "&——& " + domainSuffix + domainSuffix.length());

        // The target file has not been created yet because createMediaFile only picks a free
        // name; opening the output creates it. Both streams close on success and on failure.
        try (InputStream input = new URL(sUrl).openStream();
             FileOutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[bufferSize];
            while (true) {
                int read = input.read(buffer, 0, bufferSize);
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
            // Broadcasting the file URI asks the media scanner to index the new file so galleries
            // list it.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(mediaScanIntent);
            if (isVideo) {
                // Only videos are recorded, and each newer video replaces the earlier one.
                SavedFileHolder.lastSavedFile = file;
            }
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts at the stored counter (100 when none is stored) and tries 100, 101 and so on until a
     * name is free, then stores the number after it. With 100.jpg and 101.jpg present it returns
     * 102.jpg and stores 103. Images and videos keep separate counters, and the file itself is not
     * created here.
     */
    private File createMediaFile(String basePath, boolean isVideo) {


        File file = null;
        int fileName;

        if (isVideo) {
            fileName = context.getSharedPreferences("IGDStorage", Context.MODE_PRIVATE).getInt("LastVideoID", 100);
        } else {
            fileName = context.getSharedPreferences("IGDStorage", Context.MODE_PRIVATE).getInt("LastImageID", 100);
        }

        // Find the first numbered file name that is not taken yet
        while (true) {
            if (isVideo) {
                file = new File(basePath + "/" + fileName + ".mp4");
            } else {
                file = new File(basePath + "/" + fileName + ".jpg");
            }

            fileName++;

            if (!file.exists()) {
                break;
            }
        }

        if (file.exists()) {
            file.delete();
        }

        if (isVideo) {
            // commit writes synchronously, so the next call reads the new counter.
            context.getSharedPreferences("IGDStorage", Context.MODE_PRIVATE).edit().putInt("LastVideoID", fileName).commit();
        } else {
            context.getSharedPreferences("IGDStorage", Context.MODE_PRIVATE).edit().putInt("LastImageID", fileName).commit();
        }

        Log.i("axFilePath", file.getAbsolutePath() );

        return file;
    }

    private String extractValue(int fromPosition, String key) {
        int index = json.indexOf(key, fromPosition);
        int beginIndex = json.indexOf(":", index);
        int endIndex = json.indexOf(",", beginIndex);

        position = endIndex;

        return json.substring(beginIndex + 1, endIndex).replace("\"", "").trim();
    }

    /**
     * Searches from the start of the text, so the first matching key in the whole JSON is used.
     */
    private String getMediaUrl(boolean isVideo) {
        return extractValue(0, isVideo ? "video_url" : "display_url");
    }

    /**
     * The first __typename chooses a single image, a single video or an album; any other type
     * returns false without downloading.
     */
    final boolean parseAndDownload() {
        String type = extractValue(0, "__typename");
        if (type.equalsIgnoreCase("GraphImage")) {
            return downloadMedia(getMediaUrl(false), false);
        } else if (type.equalsIgnoreCase("GraphVideo")) {
            return downloadMedia(getMediaUrl(true), true);
        } else if (type.equalsIgnoreCase("GraphSidecar")) {
            try {
                // 24 is the length of "edge_sidecar_to_children", so the album search starts just
                // past that key.
                position = json.indexOf("edge_sidecar_to_children") + 24;
                boolean saved = true;
                while (true) {
                    String sidecarType = extractValue(position, "__typename");
                    // An empty type ends the album and an unknown type also stops it; both report
                    // success only if every item was saved.
                    if (sidecarType.isEmpty()) {
                        return saved;
                    } else if (sidecarType.equalsIgnoreCase("GraphImage")) {
                        saved &= downloadMedia(extractValue(position, "display_url"), false);
                    } else if (sidecarType.equalsIgnoreCase("GraphVideo")) {
                        saved &= downloadMedia(extractValue(position, "video_url"), true);
                    } else {
                        break;
                    }
                }
                return saved;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}

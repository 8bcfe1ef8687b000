package com.tallerel.slideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.tallerel.slideshow.model.UriRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the slideshow wallpaper: the pictures it shows (picked with the system picker) and
 * the background colour they sit on (ColorPickerView). Both are stored at once.
 */
public class MultiPictureSetting extends Activity {
    static final String PREFS = "MultiPicture";
    static final String KEY_PICTURES = "pictures";
    static final String KEY_BACKGROUND = "background_color";
    /** The request code of the picker that adds pictures to the slideshow. */
    static final int REQUEST_PICTURE = 1;

    /**
     * The engine and this screen both read through here, so they share one preferences file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /** The stored pictures, in the order they were picked. */
    static List<Uri> pictures(SharedPreferences prefs) {
        List<Uri> uris = new ArrayList<>();
        // The list is one string with each URI followed by a newline; empty pieces are skipped.
        // For example, "a\nb\n" gives [a, b], and an empty value gives an empty list.
        for (String uri : prefs.getString(KEY_PICTURES, "").split("\n")) {
            if (!uri.isEmpty()) uris.add(Uri.parse(uri));
        }
        return uris;
    }

    static int backgroundColor(SharedPreferences prefs) {
        // Black until a colour has been picked.
        return prefs.getInt(KEY_BACKGROUND, Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_picture_setting);
        findViewById(R.id.add_pictures).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_PICTURE));
        ColorPickerView colorPicker = findViewById(R.id.color_picker);
        colorPicker.setColor(backgroundColor(prefs(this)));
        // Each change is saved at once. The engine's preference listener then redraws from the
        // first picture.
        colorPicker.setOnColorChangeListener(color -> prefs(this).edit().putInt(KEY_BACKGROUND, color).apply());
        showPictureCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the stored list unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        List<UriRequest> requests = new ArrayList<>();
        // A multiple pick arrives as ClipData. A single pick may arrive only through getData.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                requests.add(new UriRequest(data.getClipData().getItemAt(i).getUri(), requestCode));
            }
        } else if (data.getData() != null) {
            requests.add(new UriRequest(data.getData(), requestCode));
        }
        // New picks are appended to the stored list. A picture picked twice is stored twice and
        // shown twice per round.
        StringBuilder pictures = new StringBuilder(prefs(this).getString(KEY_PICTURES, ""));
        for (UriRequest request : requests) {
            // Only results of the picture picker are kept.
            if (request.requestCode != REQUEST_PICTURE) continue;
            try {
                // Keeps the right to read the picture after this screen is gone.
                getContentResolver().takePersistableUriPermission(request.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                // A provider that grants no lasting access is read while it allows.
            }
            pictures.append(request.uri).append('\n');
        }
        // apply updates the in-memory values at once, so showPictureCount below already counts the
        // new pictures.
        prefs(this).edit().putString(KEY_PICTURES, pictures.toString()).apply();
        showPictureCount();
    }

    private void showPictureCount() {
        ((TextView) findViewById(R.id.picture_count)).setText(
                getString(R.string.pictures_chosen, pictures(prefs(this)).size()));
    }
}

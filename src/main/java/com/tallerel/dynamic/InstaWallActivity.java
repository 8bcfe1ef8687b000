/*
 * Shows a screen that, when opened by sharing plain text, passes that text to MediaFetchTask as a
 * URL. When the fetch reports success, it scans two wallpaper folders and opens a one-item photo
 * and video picker, and the chosen file is handed on to be set as wallpaper. setupLoadCallbacks
 * must build the start and success Runnables before handleIncomingIntent runs, because the fetch
 * task receives them. Both calls run only once storage permission is confirmed or granted under
 * request code 7. The static launchingExternal flag is shared with the callbacks and
 * MediaScanListener: onPause finishes the activity unless the flag is set, and clears it each
 * time.
 */
package com.tallerel.dynamic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tallerel.dynamic.Power_utiliy.FirstUseLauncher;
import com.tallerel.dynamic.WallpaperEngine.GlideSingletonEngine;
import com.tallerel.dynamic.WallpaperEngine.VideoWallpaperService;
import com.tallerel.dynamic.WallpaperEngine.WallpaperEngineActivity;
import com.tallerel.dynamic.download.MediaFetchTask;
import com.tallerel.dynamic.download.SavedFileHolder;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstaWallActivity extends AppCompatActivity {
    // Set before leaving for another screen so onPause does not finish this activity.
    public static boolean launchingExternal = false;
    /**
     * Cards switched by the load callbacks: loadingCard shows only while a fetch runs, and the
     * other three return on success.
     */
    CardView loadingCard, openCard, starCard, cachedCard;
    /**
     * Filled from a Matisse result under request code 2012; only its first entry is read.
     */
    List<Uri> selectedUris;
    /**
     * Path of the most recently picked file, from either picker.
     */
    String selectedPath;
    /**
     * Built by setupLoadCallbacks and handed to MediaFetchTask; they stay null until then, so
     * handleSharedText must not run first.
     */
    private Runnable onLoadStart, onLoadSuccess, onLoadCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_wall);
        setTitle("InstaWall");
        FirstUseLauncher.showWelcomeIfFirstUse(this);
        // When checkStoragePermission returns false, onRequestPermissionsResult repeats these two
        // calls once request code 7 is granted.
        if (WallpaperEngineActivity.checkStoragePermission(this, 7)) {
            setupLoadCallbacks();
            handleIncomingIntent();
        }

        ImageView imageView = findViewById(R.id.im03);
        Glide.with(this).load(R.drawable.loading).into(imageView);
        loadingCard = findViewById(R.id.loading);
        openCard = findViewById(R.id.open);
        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packages = getPackageManager();
                // getLaunchIntentForPackage returns null when that package has no launcher entry,
                // so the card then does nothing.
                Intent intent = packages.getLaunchIntentForPackage("com.instagram.android");
                if (intent != null) {
                    try {
                        // launchingExternal is not set here, so opening the other app pauses this
                        // activity and finishes it.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        starCard = findViewById(R.id.star);
        starCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme needs a store app; without one, the
                    // ActivityNotFoundException falls back to the web listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dynamic")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dynamic")));
                }
                starCard.setVisibility(View.GONE);
                // The same "5Star" key is read in onResume and onLoadSuccess to keep the card
                // hidden after a rating.
                SharedPreferences prefs = getSharedPreferences("5Star", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("Already5Star", true).apply();
                launchingExternal = true;
            }
        });
        cachedCard = findViewById(R.id.cached_wallpaper);
        cachedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchingExternal = true;
                // Registers the last saved download with the media store so the picker can list
                // it.
                if (SavedFileHolder.lastSavedFile != null) {
                    EasyPhotos.notifyMedia(InstaWallActivity.this, SavedFileHolder.lastSavedFile);
                }
                // Single-item picker that includes videos but not GIFs; the choice returns to
                // onActivityResult under request code 2077, and this authority must match the one
                // used with FileProvider there.
                EasyPhotos.createAlbum(InstaWallActivity.this, false, GlideSingletonEngine.getInstance())
                        .setFileProviderAuthority("com.example.dynamic")
                        .setCount(1)
                        .setVideo(true)
                        .setGif(false)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(2077);
                Toast.makeText(InstaWallActivity.this, "Choose one to set as wallpaper", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void handleIncomingIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with text/plain starts a fetch; the shared text is used as the URL.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            } else if (type.startsWith("image/")) {
                intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }
        }
    }

    private void handleSharedText(Intent intent) {
        String urlString = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A share without text does nothing; the URL is passed as a one-element array.
        if (urlString != null) {
            new MediaFetchTask(InstaWallActivity.this, onLoadSuccess, onLoadStart, onLoadCancel).execute(new String[]{urlString});
        }
    }

    private void setupLoadCallbacks() {
        onLoadStart = new Runnable() {
            @Override
            public void run() {
                // Set so that pausing during the fetch does not finish the activity.
                launchingExternal = true;
                openCard.setVisibility(View.GONE);
                cachedCard.setVisibility(View.GONE);
                starCard.setVisibility(View.GONE);
                loadingCard.setVisibility(View.VISIBLE);
            }
        };

        onLoadSuccess = new Runnable() {
            @Override
            public void run() {
                // The card changes run 100 ms later on a Handler bound to the Looper of the thread
                // that runs this Runnable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchingExternal = false;
                        openCard.setVisibility(View.VISIBLE);
                        cachedCard.setVisibility(View.VISIBLE);
                        if (getSharedPreferences("5Star", MODE_PRIVATE).getBoolean("Already5Star", false)) {
                            starCard.setVisibility(View.GONE);
                        } else {
                            starCard.setVisibility(View.VISIBLE);
                        }
                        loadingCard.setVisibility(View.GONE);
                        // Set again at the end because the scan callback opens the picker, which
                        // pauses this activity.
                        launchingExternal = true;
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // Scans both folders; MediaScanListener opens the picker when the scanner
                        // reports completion.
                        MediaScannerConnection.scanFile(InstaWallActivity.this,
                                new String[]{path + "/SetWallpaperOnlyVideo/", path + "/SetWallpaperOnlyPhoto/"},
                                null,
                                new MediaScanListener(InstaWallActivity.this));
                    }
                }, 100);
            }
        };

        onLoadCancel = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only for request code 7 from onCreate.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 7) {
            setupLoadCallbacks();
            handleIncomingIntent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("5Star", MODE_PRIVATE);
        // Only hides the card; a missing flag leaves its visibility as it was.
        if (prefs.getBoolean("Already5Star", false)) {
            starCard.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_instawall, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share_app) {
            // Set before the chooser opens so the pause it causes does not finish the activity.
            launchingExternal = true;
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
            sendIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.example.dynamic");
            startActivity(Intent.createChooser(sendIntent, "choose one"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is a one-shot pass: each pause consumes it. For example, tapping the rating
        // card sets it and the pause clears it, so after returning, pressing Home finishes the
        // activity.
        if (launchingExternal) {
            launchingExternal = false;
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2077 is the EasyPhotos picker code used by the cached card and MediaScanListener; a
        // cancelled pick falls through with no action.
        if (requestCode == 2077 && resultCode == RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // Only the first photo is used, since the picker was limited to one.
            selectedPath = resultPhotos.get(0).path;
            Log.i("GIIG", selectedPath);
            // The type is chosen by a substring of the path: "/x/a.png" gives image/png,
            // "/x/a.jpg" gives image/jpeg, and paths with neither and no ".mp4" are ignored.
            if (selectedPath.contains(".jpg") || selectedPath.contains(".png")) {
                launchingExternal = true;
                Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                imageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The receiving app reads the file through this app's provider, with a read grant.
                String mimeType = selectedPath.contains(".png") ? "image/png" : "image/jpeg";
                imageIntent.setDataAndType(FileProvider.getUriForFile(this, "com.example.dynamic", new File(selectedPath)), mimeType);
                imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageIntent.putExtra("mimeType", mimeType);
                startActivity(Intent.createChooser(imageIntent, "Set as:"));
            } else if (selectedPath.contains(".mp4")) {
                launchingExternal = true;
                SharedPreferences prefs = getSharedPreferences("storage_video_path", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // apply() writes to disk in the background, but readers of the same preferences
                // see the new path at once, before setLiveWallpaper runs.
                editor.putString("video_path_local", selectedPath).apply();
                VideoWallpaperService.setLiveWallpaper(this);
            }
        } else if (requestCode == 2012 && resultCode == RESULT_OK) {
            // The Matisse result is resolved to a file path through the MediaStore DATA column of
            // its first URI.
            selectedUris = Matisse.obtainResult(data);
            String[] projection = { MediaStore.Images.Media.DATA };
            Uri selectedImage = selectedUris.get(0);
            Cursor cursor = getContentResolver().query(selectedImage, projection, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                // Throws if the provider's cursor has no DATA column.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    picturePath = cursor.getString(columnIndex);
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
            selectedPath = picturePath;
            // Without a cursor, a row or a file path there is nothing to set.
            if (selectedPath == null) {
                Toast.makeText(this, "The chosen file cannot be read", Toast.LENGTH_LONG).show();
                return;
            }
            if (selectedPath.contains(".jpg") || selectedPath.contains(".png")) {
                launchingExternal = true;
                Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                imageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The receiving app reads the file through this app's provider, with a read grant.
                String mimeType = selectedPath.contains(".png") ? "image/png" : "image/jpeg";
                imageIntent.setDataAndType(FileProvider.getUriForFile(this, "com.example.dynamic", new File(selectedPath)), mimeType);
                imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageIntent.putExtra("mimeType", mimeType);
                startActivity(Intent.createChooser(imageIntent, "Set as:"));
            } else if (selectedPath.contains(".mp4")) {
                launchingExternal = true;
                SharedPreferences prefs = getSharedPreferences("storage_video_path", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("video_path_local", selectedPath).apply();
                VideoWallpaperService.setLiveWallpaper(this);
            }
        }
    }
}

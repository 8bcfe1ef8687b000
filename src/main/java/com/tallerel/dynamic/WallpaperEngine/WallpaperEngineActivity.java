/*
 * Hosts the wallpaper engine menu screen. From it the user starts video, GIF, frame and shader
 * live wallpapers, opens the slideshow and parallax screens, or darkens the current static
 * wallpaper. Pickers return through onActivityResult on request codes 666 (video) and 777 (GIF).
 * Each stores the chosen path in shared preferences and hands off to a wallpaper service setter,
 * and pendingWallpaperSetup makes the next onResume show a success prompt. Storage-gated actions
 * pass their own request code to checkStoragePermission, and onRequestPermissionsResult repeats
 * the same action after a grant. Consent callbacks start rewarded and native ads. A rewarded ad
 * unlocks card 0 or card 6, and the unlock is kept in the "cardView_unlock" preferences.
 */
package com.tallerel.dynamic.WallpaperEngine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tallerel.dynamic.Dynamic.DynamicWallpaperActivity;
import com.tallerel.dynamic.Dynamic.store.RateAppDialogListener;
import com.tallerel.dynamic.InstaWallActivity;
import com.tallerel.dynamic.Parallax_MainActivity;
import com.tallerel.dynamic.Power_utiliy.AppFlags;
import com.tallerel.dynamic.Power_utiliy.BuildSuccessPrompt;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.SlideViewActivity;
import com.tallerel.dynamic.activities.GoogleSignUpActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own RewardedVideoAdListener, registered in initRewardedAd. Its fields hold
 * views found in onCreate and flags that several lifecycle and ad callbacks share.
 */
public class WallpaperEngineActivity extends AppCompatActivity implements RewardedVideoAdListener {

    public static String loopPrefKey;
    public static String extraLabel;
    /**
     * Read in onActivityResult and saved with the GIF path under "name". Because it is static,
     * every instance shares the same value.
     */
    public static String gifName;
    public static String noteLabel;
    public static String ligaLabel;
    public static String batteryCapacity;
    public static String portugalLabel;
    ImageView im6;
    int batteryLevel = 6;
    int REQUEST_CODE = 360360;
    /**
     * Card cv0 is hidden once "is0get" is stored, both in onRewarded and on every onResume.
     */
    CardView zericard;
    /**
     * Card cv6 is made visible once "is6get" is stored. Tapping it opens the dark theme flow.
     */
    CardView sixcard;
    Context context;
    ImageView im2, im3, im4, im5;
    ConsentForm consentForm;
    ScrollView scrollView;
    /**
     * Tells onRewarded which card a reward belongs to. It is true only after closead shows an ad,
     * and cleared once card 0 is unlocked.
     */
    boolean unlockZeroCard = false;
    /**
     * Holds the file path of the last chosen video or GIF. The matching branch of onActivityResult
     * writes it to preferences.
     */
    String selectVideoPath;
    /**
     * Set right after a live wallpaper setter is launched. onResume shows the build prompt once
     * when the user returns, then clears the flag.
     */
    boolean pendingWallpaperSetup;
    /**
     * If this is still false in onStop, the visit is recorded as "isSecondUse", which makes the
     * next onCreate offer the rating dialog. Navigation actions set it, and nothing in this class
     * resets it.
     */
    boolean userInteracted;
    /**
     * Set in onCreate when no login is stored. Each onResume then forces userInteracted true, so
     * the detour to sign-up never counts as an idle visit.
     */
    boolean needsLogin;
    ConstraintLayout mainLayout;
    LinearLayout soundLayout;
    /**
     * The Matisse selection from the last video pick. maxSelectable(1) limits it to one entry.
     */
    List<Uri> selectedUris;

    /**
     * Stays null until initRewardedAd runs, either from a consent callback or from the non-consent
     * branch. That is why closead, onResume and onPause check it before use.
     */
    RewardedVideoAd rewardedAd;


    /**
     * The request code 777 is the value onActivityResult matches to store the chosen GIF. Keep
     * the two in step.
     */
    private void launchGifPicker() {
        // setCount(1) means the result list read under request code 777 has a single entry, which
        // onActivityResult takes at index 0. The filter("gif") and setGif(true) calls together
        // make the album offer GIF files.
        EasyPhotos.createAlbum(this, false, GlideSingletonEngine.getInstance())
                .setFileProviderAuthority("com.example.dynamic")
                .setCount(1)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .filter("gif")
                .setGif(true)
                .start(777);

        Toast.makeText(this, getResources().getString(R.string.Select_gif), Toast.LENGTH_LONG).show();
    }


    /**
     * A load is skipped while an ad is already loaded, so a ready ad is not replaced. rewardedAd
     * is dereferenced directly here, so initRewardedAd must have run first.
     */
    final void loadRewardedAd() {
        if (!this.rewardedAd.isLoaded()) {
            this.rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    /**
     * Initializes the ads SDK, fetches the rewarded ad object and registers this activity for its
     * callbacks. Consent callbacks can call it several times, and each call re-registers the
     * listener.
     */
    final void initRewardedAd() {

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        this.rewardedAd.setRewardedVideoAdListener(this);

    }

    // Requests a rewarded ad with non-personalized ads only
    void loadNonPersonalizedAd() {
        if (!this.rewardedAd.isLoaded()) {
            Bundle extras = new Bundle();
            // "npa" set to "1" in the AdMob network extras bundle is the flag that marks the
            // request as non-personalized.
            extras.putString("npa", "1");
            AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            this.rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", request);
        }
    }

    /**
     * Builds a loader for one unified native ad and starts one request on each call. The consent
     * flow in onCreate calls it from several callbacks.
     */
    void nativeAds() {
        new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(nativeAd -> {
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }


    /**
     * If the drawable is a BitmapDrawable with a bitmap, that same bitmap object is returned, so
     * callers that change pixels must copy it first. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size. A drawable with no intrinsic size, such as a plain
     * ColorDrawable that reports -1 by -1, gets a 1 by 1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or the drawable would draw at whatever bounds it had
        // before, leaving the bitmap partly empty or clipped.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Returns true when the write permission is already granted, or on API levels below 23, where
     * permissions are granted at install time. Otherwise it starts the system request and returns
     * false. The caller then has to wait for onRequestPermissionsResult with the same requestCode,
     * which this class uses as 2, 3, 7, 90 and 6661, and act there.
     */
    public static boolean checkStoragePermission(final Activity activity, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    ImageView previewImage1;
    LinearLayout dynamicProLayout;

    LinearLayout gifProLayout;

    /**
     * Clears AppFlags.downloadedVideo before calling VideoWallpaperService's setter, the same two
     * steps the video picker result takes.
     */
    public void setVideoToWallPaper(View view) {
        AppFlags.downloadedVideo = false;
        VideoWallpaperService.setLiveWallpaper(this);

    }

    public void setFrameToWallPaper(View view) {
        FrameWallpaperService.setLiveWallpaper(this);

    }

    public void setShaderToWallPaper(View view) {
        ShaderWallpaperService.setLiveWallpaper(this);

    }

    public void setGIFToWallPaper(View view) {
        GIFLiveWallpaperService.setLiveWallpaper(this);

    }

    public void setCameraToWallPaper(View view) {

    }

    /**
     * The flag is set only when the ad is shown, so its reward unlocks card 0 and a later card 6
     * ad still unlocks card 6.
     */
    public void closead(View view) {
        // The null check covers the time before consent callbacks have created the ad object.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            unlockZeroCard = true;
            rewardedAd.show();
        } else {
            Toast.makeText(this, "Loading, please try again in a few minutes", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Card visibility is rebuilt from preferences on each resume, so unlocks survive when the
     * activity is recreated. The ad is resumed once for each card that is still locked; with both
     * locked, resume runs twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsLogin) {
            userInteracted = true;
        }
        if (getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).getBoolean("is6get", false)) {
            sixcard.setVisibility(View.VISIBLE);
        }
        if (getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).getBoolean("is0get", false)) {
            zericard.setVisibility(View.GONE);
        }
        if (!getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).getBoolean("is6get", false) && rewardedAd != null) {
            this.rewardedAd.resume(this);
        }
        if (!getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).getBoolean("is0get", false) && rewardedAd != null) {
            this.rewardedAd.resume(this);
        }


        // Runs when the user comes back from the live wallpaper setter started in
        // onActivityResult. Clearing the flag keeps the prompt from showing again on a later
        // resume.
        if (pendingWallpaperSetup) {
            BuildSuccessPrompt.showBuildSuccessPrompt(this);
            pendingWallpaperSetup = false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Branches by request code: 666 is the Matisse video pick, 777 the EasyPhotos GIF pick,
        // and REQUEST_CODE a gallery result. A cancelled pick fails the RESULT_OK test and changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                // maxSelectable(1) in the picker setup makes index 0 the only entry.
                selectedUris = Matisse.obtainResult(resultIntent);
                Uri mediaUri = selectedUris.get(0);
                String realPath = null;
                {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The file path is read from the DATA column. If the query returns no
                    // cursor or no row, realPath stays null.
                    Cursor cursor = getContentResolver().query(mediaUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.moveToFirst()) {
                            realPath = cursor.getString(column_index);
                        }
                        cursor.close();
                    }
                }

                selectVideoPath = realPath;
                // Without a file path there is nothing to play.
                if (selectVideoPath == null) {
                    Toast.makeText(this, "The chosen file cannot be read", Toast.LENGTH_LONG).show();
                    return;
                }
                Log.i("ssd", selectVideoPath);
                // The path is saved before the wallpaper setter starts, so it outlives this
                // activity.
                final SharedPreferences.Editor editor = getSharedPreferences("storage_video_path", MODE_PRIVATE).edit();
                editor.putString("video_path_local", selectVideoPath);
                editor.apply();

                // The retriever opens the file path directly and reads the width, height and
                // rotation tags.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(selectVideoPath);

                // A video without size metadata counts as 0 by 0.
                String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Integer.valueOf throws NumberFormatException if a tag is present but not
                // numeric.
                int width = widthText == null ? 0 : Integer.valueOf(widthText);
                int height = heightText == null ? 0 : Integer.valueOf(heightText);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                // release is declared to throw IOException. A failure is only logged, and the flow
                // goes on.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Below API 26, a video stored wider than tall and not turned by rotation metadata
                // gets the portrait warning. For example, 1920 by 1080 with rotation "0" shows the
                // toast, while 1920 by 1080 with rotation "90" plays upright in portrait and does
                // not. The wallpaper is set either way.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (width > height) {
                        if (!"90".equalsIgnoreCase(rotation) && !"270".equalsIgnoreCase(rotation)) {
                            Toast.makeText(this, getResources().getString(R.string.portrait_toast), Toast.LENGTH_LONG).show();


                        }
                    }
                }
                AppFlags.downloadedVideo = false;
                VideoWallpaperService.setLiveWallpaper(this);
                pendingWallpaperSetup = true;
            }
        }

        if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                // "keyOfEasyPhotosResult" is the extra under which EasyPhotos returns its Photo
                // list. setCount(1) in launchGifPicker makes index 0 the single pick.
                ArrayList<Photo> resultPhotos = resultIntent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                selectVideoPath = resultPhotos.get(0).path;
                Log.i("ssd", selectVideoPath);
                // The GIF path and name are stored in the "GIF" preferences before
                // GIFLiveWallpaperService's setter is launched.
                final SharedPreferences.Editor editor = getSharedPreferences("GIF", MODE_PRIVATE).edit();
                editor.putString("path", selectVideoPath);
                editor.putString("name", gifName);
                editor.apply();
                GIFLiveWallpaperService.setLiveWallpaper(this);
                pendingWallpaperSetup = true;

            }
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && resultIntent.getData() != null) {
            final Uri RESULT_GALLERY = resultIntent.getData();
        }
    }

    /**
     * Writes the box's new checked state to "LoopVideoWallpaper"/"Loop" or
     * "MuteVideoWallpaper"/"Mute". onCreate reads the same keys back to set the boxes. A click
     * from any other view id falls through the switch without writing.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        final SharedPreferences.Editor SHARE_PREF_LOOP_VIDEO;
        final SharedPreferences.Editor SHARE_PREF_MUTE_VIDEO;
        // Check which checkbox was clicked
        switch (view.getId()) {
            case R.id.checkbox_loop_video:
                if (checked) {
                    SHARE_PREF_LOOP_VIDEO = getSharedPreferences("LoopVideoWallpaper", MODE_PRIVATE).edit();
                    SHARE_PREF_LOOP_VIDEO.putBoolean("Loop", true);
                    SHARE_PREF_LOOP_VIDEO.apply();
                } else {
                    SHARE_PREF_LOOP_VIDEO = getSharedPreferences("LoopVideoWallpaper", MODE_PRIVATE).edit();
                    SHARE_PREF_LOOP_VIDEO.putBoolean("Loop", false);
                    SHARE_PREF_LOOP_VIDEO.apply();
                }
                break;
            case R.id.checkbox_mute_video:
                if (checked) {
                    SHARE_PREF_MUTE_VIDEO = getSharedPreferences("MuteVideoWallpaper", MODE_PRIVATE).edit();
                    SHARE_PREF_MUTE_VIDEO.putBoolean("Mute", true);
                    SHARE_PREF_MUTE_VIDEO.apply();
                } else {
                    SHARE_PREF_MUTE_VIDEO = getSharedPreferences("MuteVideoWallpaper", MODE_PRIVATE).edit();
                    SHARE_PREF_MUTE_VIDEO.putBoolean("Mute", false);
                    SHARE_PREF_MUTE_VIDEO.apply();
                }
                break;
        }
    }


    static {
        // Runs once when the class loads. It loads the native code that the photo filter library's
        // Filter uses in BuildDarkWallpaperTask, so it must happen before processFilter is called.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_main);

        context = this;

        // With no stored login, sign-up opens on top of this screen. Marking userInteracted keeps
        // onStop from recording that detour as an idle visit.
        SharedPreferences sharedPreferences = getSharedPreferences("LoginS", MODE_PRIVATE);
        boolean isLogin = sharedPreferences.getBoolean("LoginS", false);
        if (!isLogin) {
            needsLogin = true;
            userInteracted = true;
            startActivity(new Intent(context, GoogleSignUpActivity.class));
        }

        // Two consent flows run one after the other. This first one only decides when the rewarded
        // ad is initialized and loaded. Outside the consent region, both flows skip straight to
        // their ad setup in the else branches.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {

            String publisherId = "YOUR_PUBLISHER_ID";
            ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // The rewarded ad is set up whether the consent update succeeds or fails, so a
                    // failed update does not block ads.
                    initRewardedAd();
                    loadRewardedAd();
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    initRewardedAd();
                    loadRewardedAd();

                }
            });
            // If the URL is malformed, privacyUrl stays null and is passed to the builder as null.
            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://wallpaper-app.example/privacy-policy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The form is only built here; the second flow below replaces it and loads that one.
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            consentForm.show();
                            initRewardedAd();
                            loadRewardedAd();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was displayed.
                            initRewardedAd();
                            loadRewardedAd();
                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            initRewardedAd();
                            loadRewardedAd();
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {

                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();

        } else {
            initRewardedAd();
            loadRewardedAd();
        }

        // This second flow initializes the SDK for the native ad and, through its kept form, shows
        // the consent choice to the user.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {

            String publisherId = "YOUR_PUBLISHER_ID";
            ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    MobileAds.initialize(WallpaperEngineActivity.this, "YOUR_ADMOB_APP_ID");
                    nativeAds();
                    // The kept form is loaded, and shown once loaded, while no choice is stored.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        consentForm.load();
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    MobileAds.initialize(WallpaperEngineActivity.this, "YOUR_ADMOB_APP_ID");
                    nativeAds();

                }
            });
            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://wallpaper-app.example/privacy-policy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // This assignment replaces the form built by the first flow, so only this form's
            // listener can react to load, open, close or error.
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            consentForm.show();
                            MobileAds.initialize(WallpaperEngineActivity.this, "YOUR_ADMOB_APP_ID");
                            nativeAds();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was displayed.
                            MobileAds.initialize(WallpaperEngineActivity.this, "YOUR_ADMOB_APP_ID");
                            nativeAds();
                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            MobileAds.initialize(WallpaperEngineActivity.this, "YOUR_ADMOB_APP_ID");
                            nativeAds();
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            MobileAds.initialize(WallpaperEngineActivity.this, "YOUR_ADMOB_APP_ID");
                            nativeAds();
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();

        } else {
            MobileAds.initialize(WallpaperEngineActivity.this, "YOUR_ADMOB_APP_ID");
            nativeAds();
        }

        mainLayout = findViewById(R.id.mCoordinatorLayout_main);

        scrollView = findViewById(R.id.scrollView2);
        dynamicProLayout = findViewById(R.id.dynamic_fast_pro);

        gifProLayout = findViewById(R.id.gif_fast_pro);

        soundLayout = findViewById(R.id.ll_sound);

        previewImage1 = findViewById(R.id.im1);
        im2 = findViewById(R.id.im2);
        im3 = findViewById(R.id.im3);
        im4 = findViewById(R.id.im4);
        im5 = findViewById(R.id.im5);
        im6 = findViewById(R.id.im6);


        // The cross-fade durations rise from 500 to 2500 ms, so the previews fade in one after
        // another. im5 and im6 share 2500 ms.
        Glide.with(this).load(R.drawable.engine_b1_new).transition(DrawableTransitionOptions.withCrossFade(500)).into(previewImage1);
        Glide.with(this).load(R.drawable.engine_b2).transition(DrawableTransitionOptions.withCrossFade(1000)).into(im2);
        Glide.with(this).load(R.drawable.engine_b3).transition(DrawableTransitionOptions.withCrossFade(1500)).into(im3);
        Glide.with(this).load(R.drawable.engine_b4).transition(DrawableTransitionOptions.withCrossFade(2000)).into(im4);
        Glide.with(this).load(R.drawable.engine_b5).transition(DrawableTransitionOptions.withCrossFade(2500)).into(im5);
        Glide.with(this).load(R.drawable.engine_b6_5).transition(DrawableTransitionOptions.withCrossFade(2500)).into(im6);


        // Tapping the first preview reveals the fast/pro choice for dynamic wallpapers. im3 does
        // the same for GIFs below.
        previewImage1.setOnClickListener(view -> dynamicProLayout.setVisibility(View.VISIBLE));

        CardView d_fast = findViewById(R.id.d_fast);
        d_fast.setOnClickListener(view -> {
            userInteracted = true;
            Intent dynamicFast = new Intent(WallpaperEngineActivity.this, com.tallerel.slideshow.MainActivity.class);
            startActivity(dynamicFast);
        });

        CardView d_pro = findViewById(R.id.d_pro);
        d_pro.setOnClickListener(view -> {
            userInteracted = true;
            Intent dynamicPro = new Intent(WallpaperEngineActivity.this, DynamicWallpaperActivity.class);
            startActivity(dynamicPro);
        });

        im3.setOnClickListener(view -> gifProLayout.setVisibility(View.VISIBLE));

        CardView g_fast = findViewById(R.id.g_fast);
        g_fast.setOnClickListener(view -> {
            userInteracted = true;
            // Request code 3 maps back to launchGifPicker in onRequestPermissionsResult, so the
            // picker still opens after a first-time grant.
            if (checkStoragePermission(WallpaperEngineActivity.this, 3)) {
                launchGifPicker();
            }
        });

        CardView g_pro = findViewById(R.id.g_pro);
        g_pro.setOnClickListener(view -> {
            userInteracted = true;
            // An explicit component targets another app's launcher activity. If that app is
            // missing, startActivity throws, and the dialog offers its store page. The market:
            // link is tried first, and the web store URL is used when no app handles market:.
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName("net.redwarp.gifwallpaper_branch", "net.redwarp.gifwallpaper_branch.LauncherActivity");
                intent.setComponent(cn);
                startActivity(intent);
            } catch (Exception e) {
                new AlertDialog.Builder(context)
                        .setMessage("Need to open Google Play, install the necessary modules")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=" + "net.redwarp.gifwallpaper_branch")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("https://play.google.com/store/apps/details?id=" + "net.redwarp.gifwallpaper_branch")));
                                }

                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });

        CardView frameCard = findViewById(R.id.frame);
        frameCard.setOnClickListener(view -> {
            userInteracted = true;
            // Request code 90 reopens the parallax screen after a grant.
            if (checkStoragePermission(WallpaperEngineActivity.this, 90)) {
                Intent p = new Intent(WallpaperEngineActivity.this, Parallax_MainActivity.class);
                startActivity(p);
            }
        });

        CardView glslCard = findViewById(R.id.glsl);
        glslCard.setOnClickListener(view -> {
            // Request code 7 reopens InstaWallActivity after a grant.
            if (checkStoragePermission(WallpaperEngineActivity.this, 7)) {
                userInteracted = true;
                Intent s = new Intent(WallpaperEngineActivity.this, InstaWallActivity.class);
                startActivity(s);
            }
        });

        /**
         * Dark theme
         */
        zericard = findViewById(R.id.cv0);
        sixcard = findViewById(R.id.cv6);

        // Request code 6661 leads to showDarkThemeDialog, either here or after a grant.
        sixcard.setOnClickListener(view -> {

            if (checkStoragePermission(WallpaperEngineActivity.this, 6661)) {
                userInteracted = true;
                showDarkThemeDialog();
            }
        });


        // Reveals the video choice layout. Request code 2 does the same after a grant.
        im2.setOnClickListener(view -> {
            if (checkStoragePermission(WallpaperEngineActivity.this, 2)) {
                soundLayout.setVisibility(View.VISIBLE);
            }
        });

        Button soundOffButton = findViewById(R.id.sound_off);
        // Uses the same picker setup as select_video, a single video with no counting and
        // thumbnails at 0.85 scale. Both return through request code 666.
        soundOffButton.setOnClickListener(view -> {
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .countable(false)
                    .theme(R.style.RealMatisse)
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideImageEngine())
                    .forResult(666);
            Toast.makeText(this, getResources().getString(R.string.Select_video), Toast.LENGTH_SHORT).show();
        });

        Button select_video = findViewById(R.id.select_video);
        select_video.setOnClickListener(view -> {
            userInteracted = true;
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .countable(false)
                    .theme(R.style.RealMatisse)
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideImageEngine())
                    .forResult(666);
            Toast.makeText(this, getResources().getString(R.string.Select_video), Toast.LENGTH_SHORT).show();
        });

        CheckBox loopCheckBox = findViewById(R.id.checkbox_loop_video);
        SharedPreferences loopPref = getApplicationContext().getSharedPreferences("LoopVideoWallpaper", MODE_PRIVATE);
        // Both loop and mute default to true, so on first launch both boxes show as checked before
        // any value has been stored.
        if (loopPref.getBoolean("Loop", true)) {
            loopCheckBox.setChecked(true);
        } else {
            loopCheckBox.setChecked(false);
        }

        CheckBox muteCheckBox = findViewById(R.id.checkbox_mute_video);
        SharedPreferences mutePref = getApplicationContext().getSharedPreferences("MuteVideoWallpaper", MODE_PRIVATE);
        if (!mutePref.getBoolean("Mute", true)) {
            muteCheckBox.setChecked(false);
        } else {
            muteCheckBox.setChecked(true);
        }
        // "isSecondUse" is written by onStop after a visit with no interaction. The rating dialog
        // then appears on each launch until either the "Already5Star2" or the "TrueLike" flag is
        // set. RateAppDialogListener handles both buttons. Any exception while building the dialog
        // is swallowed, so onCreate continues.
        SharedPreferences secondUsePref = getSharedPreferences("SecondUse", MODE_PRIVATE);
        boolean isSecondUse = secondUsePref.getBoolean("isSecondUse", false);
        if (isSecondUse) {
            try {
                boolean already5Star2 = getSharedPreferences("5Star", MODE_PRIVATE).getBoolean("Already5Star2", false);
                boolean trueLike = getSharedPreferences("isTrueLikeThisApp", MODE_PRIVATE).getBoolean("TrueLike", false);
                if (!already5Star2 && !trueLike) {
                    RateAppDialogListener rateAppListener = new RateAppDialogListener(this);
                    ImageView image = new ImageView(this);
                    image.setImageResource(R.drawable.star5es5yellow);
                    image.setAdjustViewBounds(true);
                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.improve_app_for_you))
                            .setPositiveButton(android.R.string.yes, rateAppListener)
                            .setNegativeButton(android.R.string.no, rateAppListener)
                            .setView(image)
                            .show();
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * After the first OK, "isDialogshow" is stored, and later taps run the task straight away.
     * Cancel stores nothing, so the explanation appears again next time.
     */
    private void showDarkThemeDialog() {
        if (getSharedPreferences("DarkDialogshow", MODE_PRIVATE).getBoolean("isDialogshow", false)) {
            new BuildDarkWallpaperTask(this).execute(new Void[0]);
            return;
        }
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.darker);
        image.setAdjustViewBounds(true);
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("We bring the new features of iPhone to Android")
                .setCancelable(false)
                .setView(image)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new BuildDarkWallpaperTask(WallpaperEngineActivity.this).execute(new Void[0]);
                        final SharedPreferences.Editor darkDialog = getSharedPreferences("DarkDialogshow", MODE_PRIVATE).edit();
                        darkDialog.putBoolean("isDialogshow", true);
                        darkDialog.apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_wallpaper_engine_xiaoyu5, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The item ids are checked one by one, each launching its own screen or share chooser. The
     * result always comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.login_g) {
            Intent intent = new Intent(context, GoogleSignUpActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.action_trending) {
            userInteracted = true;
            Intent go_wallpaper_database = new Intent(WallpaperEngineActivity.this, SlideViewActivity.class);
            startActivity(go_wallpaper_database);
        }
        if (item.getItemId() == R.id.share_app) {
            userInteracted = true;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The share text is the store link built from the fixed package id.
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.dynamic");
            share = Intent.createChooser(share, "choose one");
            startActivity(share);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A raw AsyncTask. The progress dialog opens on the UI thread in onPreExecute, the wallpaper
     * is rebuilt on a worker thread, and the Boolean result reaches onPostExecute back on the UI
     * thread.
     */
    final class BuildDarkWallpaperTask extends AsyncTask {
        private ProgressDialog progressDialog;

        public BuildDarkWallpaperTask(WallpaperEngineActivity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected final void onPreExecute() {
            this.progressDialog.setMessage("Build Wallpaper For Dark Theme, Please Wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        /**
         * Returns true only when the darkened bitmap was written as the wallpaper. Any exception
         * while reading the current wallpaper returns false with a toast, posted through
         * runOnUiThread because this code runs off the main thread.
         */
        private Boolean buildDarkWallpaper() {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperEngineActivity.this);
            Drawable drawable;
            try {
                drawable = wallpaperManager.getDrawable();
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(WallpaperEngineActivity.this, "Only picture wallpapers are supported", Toast.LENGTH_SHORT).show());
                return false;
            }

            Filter myFilter = new Filter();
            // A brightness step of -40 darkens every pixel.
            myFilter.addSubFilter(new BrightnessSubFilter(-40));
            // The copy gives the filter a mutable bitmap of its own, rather than the bitmap
            // drawableToBitmap may hand back from the wallpaper drawable itself.
            Bitmap originalBitmap = drawableToBitmap(drawable).copy(Bitmap.Config.ARGB_8888, true);
            Bitmap filteredImage;
            filteredImage = myFilter.processFilter(originalBitmap);
            try {
                // A write failure is logged, and onPostExecute then shows no OK toast.
                wallpaperManager.setBitmap(filteredImage);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            return buildDarkWallpaper();
        }

        @Override
        protected final void onPostExecute(Object object) {
            // The isShowing check avoids dismissing a dialog that is already gone.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Boolean.TRUE.equals gives false for both a false result and a null one, so the OK
            // toast appears only on success.
            if (Boolean.TRUE.equals(object)) {
                Toast.makeText(WallpaperEngineActivity.this, android.R.string.ok, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The ad is paused only while card 6 is still locked, checking the first of the two conditions
     * onResume uses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).getBoolean("is6get", false) && rewardedAd != null) {
            this.rewardedAd.pause(this);
        }


    }


    /**
     * Each request code repeats the action that asked for the permission. A denial, or an empty
     * result from an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 2) {
                soundLayout.setVisibility(View.VISIBLE);
            }
            if (requestCode == 3) {
                launchGifPicker();
            }
            if (requestCode == 90) {
                Intent p = new Intent(WallpaperEngineActivity.this, Parallax_MainActivity.class);
                startActivity(p);
            }
            if (requestCode == 7) {
                Intent s = new Intent(WallpaperEngineActivity.this, InstaWallActivity.class);
                startActivity(s);
            }
            if (requestCode == 6661) {
                showDarkThemeDialog();
            }
        }
    }

    /**
     * Once written, "isSecondUse" stays true in this class and drives the rating dialog in
     * onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!userInteracted) {
            final SharedPreferences.Editor second = getSharedPreferences("SecondUse", MODE_PRIVATE).edit();
            second.putBoolean("isSecondUse", true);
            second.apply();
        }

    }



    /**
     * Runs after every successful load, including the reload after each close. So while card 6 is
     * locked, the offer reappears after every ad. Ads shown from here leave unlockZeroCard false,
     * so their reward goes to card 6.
     */
    @Override
    public final void onRewardedVideoAdLoaded() {
        if (!getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).getBoolean("is6get", false)) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.engine_b6_unlock_pic);
            imageView.setAdjustViewBounds(true);
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(getResources().getString(R.string.WatchOnce_GetIt_Permanently))
                    .setCancelable(false)
                    .setView(imageView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rewardedAd.show();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    // Remaining rewarded video callbacks are not used
    @Override
    public final void onRewardedVideoAdOpened() {
    }

    @Override
    public final void onRewardedVideoStarted() {
    }

    /**
     * Reloading after each close keeps an ad ready for closead and for the next card 6 offer.
     */
    @Override
    public final void onRewardedVideoAdClosed() {
        loadRewardedAd();
    }

    /**
     * Example: closead sets unlockZeroCard, so this reward stores "is0get", hides cv0 and clears
     * the flag. An ad started from the card 6 offer finds the flag false, stores "is6get" and
     * shows cv6.
     */
    @Override
    public final void onRewarded(RewardItem rewardItem) {
        if (unlockZeroCard) {
            final SharedPreferences.Editor share = getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).edit();
            share.putBoolean("is0get", true);
            share.apply();
            zericard.setVisibility(View.GONE);
            unlockZeroCard = false;
        } else {
            final SharedPreferences.Editor share6 = getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE).edit();
            share6.putBoolean("is6get", true);
            share6.apply();
            sixcard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(final int errorCode) {
    }

    @Override
    public final void onRewardedVideoCompleted() {
    }
}

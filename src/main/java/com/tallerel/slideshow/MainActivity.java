/*
 * Shows the home screen: a looping background video and one card button whose label and action
 * depend on the launch state. onCreate derives isFirstLaunch from the "SecondUse" preference,
 * shows the rate dialog on later launches and asks for storage permission. onResume checks ad
 * consent, loads a native ad into the template view and then chooses between the first-launch,
 * live-wallpaper-active and inactive layouts. onStop marks the app as used, so the next onCreate
 * treats the launch as a repeat. A granted permission result may open the welcome flow, which is
 * guarded by a separate "FirstUseFile" flag.
 */
package com.tallerel.slideshow;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends Activity {

    /**
     * Set to this in onCreate and read by onResume, onStop and every listener, so it relies on
     * onCreate running first in the lifecycle.
     */
    Context context;

    /**
     * Points the single step1Vid view at the given resource URI and starts playback only once the
     * player is prepared, with looping on so the clip repeats. onResume calls this on every
     * resume, so the video restarts from the beginning each time.
     */
    private void playVideo(String uri) {

        VideoView mVideoView = (VideoView) findViewById(R.id.step1Vid);
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
    }

    /**
     * Returns true only when the current wallpaper is a live wallpaper from this app's own
     * package. Any exception, such as a null info when the current wallpaper is not a live one, is
     * swallowed and yields false.
     */
    private boolean isLiveWallpaperActive(){
        WallpaperManager wm = WallpaperManager.getInstance(this);
        try {
            WallpaperInfo wi = wm.getWallpaperInfo();
            String s = wi.getPackageName();
            if (s.equals(getPackageName())) {
                return true;
            }
        } catch (Exception e){

        }
        return false;
    }

    /**
     * Static, so it is shared across instances for the life of the process but not persisted;
     * NoSkipWelcomeActivity sets it when its screens end.
     */
    public static boolean welcomeDone = false;
    /**
     * True only until the "SecondUse" flag exists; the first-launch card click also clears it.
     */
    boolean isFirstLaunch;
    /**
     * Rebuilt on each resume inside the consent branch and loaded from the consent-info callback
     * when the status is UNKNOWN.
     */
    ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;

        // The default is false, so only the very first run sees false. Example: on the first run
        // isFirstLaunch becomes true and no dialog appears; onStop then stores true, and every
        // later onCreate shows the rate dialog.
        SharedPreferences sp = context.getSharedPreferences("SecondUse", Context.MODE_PRIVATE);
        boolean isSecondUse = sp.getBoolean("isSecondUse", false);
        if (isSecondUse) {
            RateDialog.showRateDialog(context);
            isFirstLaunch = false;
        } else {
            isFirstLaunch = true;
        }
        //******************** Checking Permission  **********************//
        boolean WriteExternalStorgePermission = true;
        // Runtime permissions exist only from API 23; on older versions the flag stays true and no
        // request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ( checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                // The answer arrives in onRequestPermissionsResult; the code 666 is not checked
                // there.
                ActivityCompat.requestPermissions( this , new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE }, 666 );
                WriteExternalStorgePermission = false;
            }
        }
        // hasPermission mirrors the flag above; when it is false a request is issued here as well.
        boolean hasPermission = true;
        if(!WriteExternalStorgePermission){
            hasPermission = false;
        }
        if (!hasPermission){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
        }
        //******************** Checking Permission  **********************//
    }

    /**
     * When the first result is a grant, the welcome flow opens, but only while "isFirstUse" is
     * still true. NoSkipWelcomeActivity sets it to false, so the welcome appears at most once. An
     * empty result array, as from an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked; the request code is not.
        if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SharedPreferences sp1 = getSharedPreferences("FirstUseFile", Context.MODE_PRIVATE);
            boolean isFirstUse = sp1.getBoolean("isFirstUse", true);
            if (isFirstUse) {
                startActivity(new Intent(this, NoSkipWelcomeActivity.class));
            }
        }
    }

    /**
     * Runs on every resume, so consent is re-checked, an ad is requested again and the card UI is
     * rebuilt each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Users in the EEA or at an unknown location go through the consent flow; everyone else
        // gets the personalized branch at the end.
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            String[] publisherIds = {"pub-0000000000000000"};
            // The status decides the request type: PERSONALIZED gives a plain request,
            // NON_PERSONALIZED adds the npa extra, and UNKNOWN loads the consent form instead of
            // an ad.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                    // User's consent status successfully updated.
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        // 采用个性化广告
                        MobileAds.initialize(MainActivity.this.context, "ca-app-pub-0000000000000000~0000000000");
                        // Builds a native-ad loader; its callback styles the template with a white
                        // background and puts the ad into my_template_avoid. The same pattern
                        // repeats in each branch below.
                        AdLoader adLoader = new AdLoader.Builder(MainActivity.this.context, "ca-app-pub-0000000000000000/0000000000")
                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                        // Show the ad.
                                        ColorDrawable colorDrawable = new ColorDrawable(MainActivity.this.getResources().getColor(R.color.white));
                                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                .withMainBackgroundColor(colorDrawable)
                                                .withPrimaryTextTypefaceColor(R.color.black)
                                                .withSecondaryTextTypefaceColor(R.color.black)
                                                .withTertiaryTextTypefaceColor(R.color.black)
                                                .build();
                                        // Looked up when the ad arrives; the view comes from the
                                        // layout that onCreate set.
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        template.setStyles(styles);
                                        template.setNativeAd(unifiedNativeAd);
                                    }
                                })
                                .build();
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adLoader.loadAd(adRequest);
                    } else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                        // 采用非个性化广告
                        Bundle extras = new Bundle();
                        // The "npa" extra set to "1" marks the request as non-personalized for the
                        // network adapter.
                        extras.putString("npa", "1");
                        AdRequest request = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        MobileAds.initialize(MainActivity.this.context, "ca-app-pub-0000000000000000~0000000000");
                        AdLoader adLoader = new AdLoader.Builder(MainActivity.this.context, "ca-app-pub-0000000000000000/0000000000")
                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                        // Show the ad.
                                        ColorDrawable colorDrawable = new ColorDrawable(MainActivity.this.getResources().getColor(R.color.white));
                                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                .withMainBackgroundColor(colorDrawable)
                                                .withPrimaryTextTypefaceColor(R.color.black)
                                                .withSecondaryTextTypefaceColor(R.color.black)
                                                .withTertiaryTextTypefaceColor(R.color.black)
                                                .build();
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        template.setStyles(styles);
                                        template.setNativeAd(unifiedNativeAd);
                                    }
                                })
                                .build();
                        // Uses the request carrying the npa extras rather than a plain request.
                        adLoader.loadAd(request);
                    } else if (consentStatus.equals(ConsentStatus.UNKNOWN)){
                        // Ask the user through the consent form.
                        consentForm.load();
                    }
                }
                // No ad request is made in this case, so the template stays without an ad on this
                // resume.
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                }
            });
            // If the URL fails to parse, privacyUrl stays null and that null is what the form
            // builder receives.
            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://policy.example/PrivacyPolicy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The form offers both personalized and non-personalized choices. Its listener shows
            // it as soon as it loads and requests an ad once it closes.
            consentForm = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        // Called after consentForm.load() from the UNKNOWN branch; the form is
                        // shown right away.
                        @Override
                        public void onConsentFormLoaded() {
                            // Consent form loaded successfully.
                            consentForm.show();
                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Only PERSONALIZED gives a plain request; any other closing status,
                            // UNKNOWN included, falls to the non-personalized request below.
                            if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                                // 采用个性化广告
                                MobileAds.initialize(MainActivity.this.context, "ca-app-pub-0000000000000000~0000000000");
                                AdLoader adLoader = new AdLoader.Builder(MainActivity.this.context, "ca-app-pub-0000000000000000/0000000000")
                                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                            @Override
                                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                                // Show the ad.
                                                ColorDrawable colorDrawable = new ColorDrawable(MainActivity.this.getResources().getColor(R.color.white));
                                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                        .withMainBackgroundColor(colorDrawable)
                                                        .withPrimaryTextTypefaceColor(R.color.black)
                                                        .withSecondaryTextTypefaceColor(R.color.black)
                                                        .withTertiaryTextTypefaceColor(R.color.black)
                                                        .build();
                                                TemplateView template = findViewById(R.id.my_template_avoid);
                                                template.setStyles(styles);
                                                template.setNativeAd(unifiedNativeAd);
                                            }
                                        })
                                        .build();
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adLoader.loadAd(adRequest);
                            } else {
                                // 采用非个性化广告
                                Bundle extras = new Bundle();
                                extras.putString("npa", "1");
                                AdRequest request = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                        .build();
                                MobileAds.initialize(MainActivity.this.context, "ca-app-pub-0000000000000000~0000000000");
                                AdLoader adLoader = new AdLoader.Builder(MainActivity.this.context, "ca-app-pub-0000000000000000/0000000000")
                                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                            @Override
                                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                                // Show the ad.
                                                ColorDrawable colorDrawable = new ColorDrawable(MainActivity.this.getResources().getColor(R.color.white));
                                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                        .withMainBackgroundColor(colorDrawable)
                                                        .withPrimaryTextTypefaceColor(R.color.black)
                                                        .withSecondaryTextTypefaceColor(R.color.black)
                                                        .withTertiaryTextTypefaceColor(R.color.black)
                                                        .build();
                                                TemplateView template = findViewById(R.id.my_template_avoid);
                                                template.setStyles(styles);
                                                template.setNativeAd(unifiedNativeAd);
                                            }
                                        })
                                        .build();
                                adLoader.loadAd(request);
                            }
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
        } else {
            // Outside the EEA: load personalized ads without asking for consent.
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
            // The same native-ad loader and styling as the consent branches, with a plain request.
            AdLoader adLoader = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Show the ad.
                            ColorDrawable colorDrawable = new ColorDrawable(MainActivity.this.getResources().getColor(R.color.white));
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                    .withMainBackgroundColor(colorDrawable)
                                    .withPrimaryTextTypefaceColor(R.color.black)
                                    .withSecondaryTextTypefaceColor(R.color.black)
                                    .withTertiaryTextTypefaceColor(R.color.black)
                                    .build();
                            TemplateView template = findViewById(R.id.my_template_avoid);
                            template.setStyles(styles);
                            template.setNativeAd(unifiedNativeAd);
                        }
                    })
                    .build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }

        // Three states choose the video and card. First launch plays bg and shows "Customize". Any
        // later launch with this app's live wallpaper set also gets bg and "Customize". Otherwise
        // bg0 plays and the card reads "Activate". Example: on a second launch with a static
        // wallpaper set, isLiveWallpaperActive gives false, so the last branch runs.
        if ( isFirstLaunch ) {
            // Builds an android.resource URI from the package name and the raw resource id, as
            // playVideo expects.
            String uri = "android.resource://" + getPackageName() + "/" + R.raw.bg;
            playVideo(uri);
            ((TextView) findViewById(R.id.mtext)).setText("Customize");
            ((CardView) findViewById(R.id.cardView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, MultiPictureSetting.class);
                    startActivity(intent);
                    // Cleared after leaving for settings, so the next onResume goes through the
                    // live-wallpaper check instead of this branch.
                    isFirstLaunch = false;
                }
            });
        } else if ( isLiveWallpaperActive() ) {
            // Same video and label as the first launch, but the click leaves isFirstLaunch
            // untouched.
            String uri = "android.resource://" + getPackageName() + "/" + R.raw.bg;
            playVideo(uri);
            ((TextView) findViewById(R.id.mtext)).setText("Customize");
            ((CardView) findViewById(R.id.cardView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, MultiPictureSetting.class);
                    startActivity(intent);
                }
            });
        } else {
            String uri = "android.resource://" + getPackageName() + "/" + R.raw.bg0;
            playVideo(uri);
            ((TextView) findViewById(R.id.mtext)).setText("Activate");
            ((CardView) findViewById(R.id.cardView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system live-wallpaper preview with this app's MultiPictureService
                    // component preselected.
                    final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                            .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(context,
                                            MultiPictureService.class) );
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Writes true on every stop, even when it is already set. apply saves in the background, so
     * the value is ready for the next onCreate without blocking here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences sp = context.getSharedPreferences("SecondUse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isSecondUse", true);
        editor.apply();
    }
}

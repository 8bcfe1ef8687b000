/*
 * Downloads a video from a URL passed in the launching intent into the app's private files
 * directory and shows its progress. On success it records the local path and hands off to the live
 * wallpaper service, while native and banner ads load around it. onCreate derives the file name,
 * starts DownloadTask, then picks an ad path: in the EEA or an unknown region it asks for the
 * consent status and may load and show a consent form, and elsewhere it loads a native ad
 * directly. The background task writes the file and publishes percentages that onProgressUpdate
 * draws into the status text and progress bar, and onPostExecute then saves the path, sets two
 * flags and calls VideoWallpaperService.setLiveWallpaper. Leaving the screen ends the download:
 * onPause cancels the task and finishes the activity, and the back button only shows a toast.
 */
package com.tallerel.dynamic.WallpaperEngine;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.tallerel.dynamic.Power_utiliy.AppFlags;
import com.tallerel.dynamic.Power_utiliy.SupportDialog;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.SlideViewActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadingActivity extends AppCompatActivity {
    /**
     * Built at the end of the consent branch of onCreate; the consent-info listener loads it when
     * the status is UNKNOWN, and the form listener shows it once loaded. Outside that branch it
     * stays null, and nothing there reads it.
     */
    ConsentForm consentForm;
    /**
     * Started once in onCreate and cancelled in onPause, which also finishes the activity.
     */
    DownloadTask downloadTask;
    /**
     * Read from the "download_url" intent extra; it must be non-null and at least four characters
     * long, or the substring call in onCreate throws.
     */
    String downloadUrl;

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the screen; the close menu item or anything
        // that pauses the activity ends it instead.
        Toast.makeText(this, "Video wallpaper downloading, please wait", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared between the UI thread and the download thread: assigned in onCreate before the task
     * starts, then read by downloadFile for the output path and by onPostExecute for the stored
     * path.
     */
    String videoFileName = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_downloading);
        downloadUrl = getIntent().getStringExtra("download_url");

        // The last four characters of the passed URL are cut off before downloading
        String trimmedUrl = downloadUrl.substring(0,downloadUrl.length()-4);

        long now = System.currentTimeMillis();
        // The name is the last path segment of the trimmed URL plus the current milliseconds and a
        // fixed suffix; for a trimmed URL ending in "/clip" and now = 1700 it is
        // "clip1700_online.mp4". With no "/" at all, lastIndexOf gives -1, so the whole trimmed
        // URL is used.
        videoFileName = trimmedUrl.substring(trimmedUrl.lastIndexOf("/")+1)+now+"_online"+".mp4";
        downloadTask = new DownloadTask();
        // Must run after videoFileName is set, since the background download reads it to build the
        // output path.
        downloadTask.execute(new String[]{trimmedUrl});

        URL privacyUrl = null;
        // Consent is sought only when the request comes from the EEA or an unknown region; other
        // users get a native ad request with no consent step.
        if(ConsentInformation.getInstance(DownloadingActivity.this).isRequestLocationInEeaOrUnknown()) {
            String[] publisherIds = {"YOUR_PUBLISHER_ID"};
            // Picks an ad path from the returned status: a personalized request, a
            // non-personalized request, or, for UNKNOWN, the consent form.
            ConsentInformation.getInstance(DownloadingActivity.this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
                        // The loaded native ad is styled with a white main background and bound to
                        // the template view in the layout.
                        new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID")
                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                        int colorValue = Color.parseColor("#FFFFFF");
                                        ColorDrawable background = new ColorDrawable(colorValue);
                                        NativeTemplateStyle styles = new
                                                NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        template.setStyles(styles);
                                        template.setNativeAd(nativeAd);

                                    }
                                })
                                .build()
                                .loadAd(new AdRequest.Builder().build());
                    } else {
                        // Same native ad setup as above, but every request carries the
                        // non-personalized extra.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            // Request non-personalized ads
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            AdRequest request = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
                            new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID")
                                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                        @Override
                                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                            int colorValue1 = Color.parseColor("#FFFFFF");
                                            ColorDrawable background = new ColorDrawable(colorValue1);

                                            NativeTemplateStyle styles1 = new
                                                    NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                                            TemplateView template = findViewById(R.id.my_template_avoid);
                                            template.setStyles(styles1);
                                            template.setNativeAd(nativeAd);
                                        }
                                    })
                                    .build()
                                    .loadAd(request);


                        } else {
                            // Loading the form leads to the form listener below, which shows it
                            // and loads the ad after the user closes it. A status other than these
                            // three makes no native ad request here.
                            if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                                consentForm.load();
                            }
                        }
                    }
                }

                // On failure no native ad request is made on this consent path.
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });

            try {
                // A malformed URL is only logged and leaves privacyUrl null, which is still passed
                // to the builder.
                privacyUrl = new URL("https://privacy.example/DynamicWallpaperMakerPrivacyPolicy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            ConsentForm.Builder builder = new ConsentForm.Builder(DownloadingActivity.this, privacyUrl);

            // Mirrors the status callback above, except that every status other than PERSONALIZED,
            // UNKNOWN included, gets the non-personalized request.
            builder.withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    // Shown only after loading finishes, so the form appears once the consent-info
                    // callback has asked for it.
                    consentForm.show();
                }

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
                        new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID")
                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                        int colorValue = Color.parseColor("#FFFFFF");
                                        ColorDrawable background = new ColorDrawable(colorValue);

                                        NativeTemplateStyle styles = new
                                                NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        template.setStyles(styles);
                                        template.setNativeAd(nativeAd);
                                    }
                                })
                                .build()
                                .loadAd(new AdRequest.Builder().build());

                    } else {
                        {
                            // Setting "npa" to "1" in the adapter extras is what marks this
                            // request as non-personalized.
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            AdRequest request = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
                            new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID")
                                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                        @Override
                                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                            int colorValue1 = Color.parseColor("#FFFFFF");
                                            ColorDrawable background = new ColorDrawable(colorValue1);

                                            NativeTemplateStyle styles1 = new
                                                    NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                                            TemplateView template = findViewById(R.id.my_template_avoid);
                                            template.setStyles(styles1);
                                            template.setNativeAd(nativeAd);
                                        }
                                    })
                                    .build()
                                    .loadAd(request);

                        }

                    }
                }
            });
            // Offering both options lets the form return PERSONALIZED or NON_PERSONALIZED to
            // onConsentFormClosed.
            builder.withPersonalizedAdsOption();
            builder.withNonPersonalizedAdsOption();

            // Assigned only here, after the listener is attached.
            consentForm = builder.build();
        }

        else {


            // Outside the EEA the native ad is requested without consent and styled from the white
            // color resource rather than a parsed color string.
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

            new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.white));

                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                            TemplateView template = findViewById(R.id.my_template_avoid);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);

                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }

    // The banner is chosen separately from the consent status: EEA or unknown-region requests
    // always get the non-personalized banner, and all others get a standard one.
    if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
        // The completion listener is empty, so the banner request is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        AdView mAdView = findViewById(R.id.adView_banner);
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
    }else {

        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        AdView mAdView = findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the close and support items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_trending_downloading, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // finish() takes the activity through onPause, which cancels a running download.
        if (id == R.id.action_close) {
            finish();
            return true;
        }else if (id == R.id.action_trending)
        {
            // Opens the support dialog and keeps this screen and its download running.
            SupportDialog.showSupportDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the worker and makes the copy loop stop at its next isCancelled
        // check; onPostExecute is then skipped, so no path is saved. Because the activity also
        // finishes, the download is not resumed and must be started again from a new launch.
        downloadTask.cancel(true);
        finish();
    }

    /**
     * Raw AsyncTask: parameters are URL strings, progress values are Integer percentages from 0 to
     * 100, and the result is the downloaded URL, or null when the download failed.
     */
    final class DownloadTask extends AsyncTask {
        /**
         * Copies the URL's body into the file named by videoFileName in the private files
         * directory, publishing a percentage after each chunk when the length is known. Returns
         * the URL on success, including a loop ended by cancellation, and null after any
         * exception, which is logged.
         */
        private String downloadFile(String... params) {
            String url = params[0];
            try {
                System.out.println("Downloading");
                URL url1 = new URL(url);
                URLConnection connection = url1.openConnection();
                // Connecting first is what makes the content length available before the body is
                // read.
                connection.connect();

                // getContentLength() returns -1 when the server sends no length; then no
                // percentage is shown.
                int lenghtOfFile = connection.getContentLength();


                // The body is read through a second stream opened on the URL, not from the
                // connection above, which is used only for its length. Both streams close on
                // success and on failure.
                try (InputStream input = new BufferedInputStream(url1.openStream(), 8192);
                     OutputStream output = new FileOutputStream(getFilesDir() + "/" + videoFileName)) {

                    // Each read fills at most 1024 bytes, so progress is published once per chunk
                    // of up to that size.
                    byte data[] = new byte[1024];

                    // A long running count avoids int overflow for bodies larger than the int
                    // range.
                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // With lenghtOfFile = 4,000,000 and total = 1,000,000, fraction is 0.25
                        // and prog is 25. With length -1 the fraction is negative, and with 0 it
                        // is infinite, which is why publishing is guarded by lenghtOfFile > 0.
                        float fraction = (float)total/lenghtOfFile;
                        Log.i("ssd", String.valueOf(fraction));
                        int prog = (int)(fraction*100);
                        if (lenghtOfFile > 0) publishProgress(prog);
                        // The chunk is written before the cancel check, so the chunk just read
                        // still lands in the file after cancellation.
                        output.write(data, 0, count);
                        if (isCancelled())
                            break;
                    }
                    // Pushes any buffered bytes out before the resources close and the path is
                    // reported as ready.
                    output.flush();
                }
                // Returns the trimmed URL, not the file path; onPostExecute only tests it for
                // null.
                return url;
            } catch (Exception e) {
                Log.e("Error: ", "download failed", e);
            }
            return null;
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because execute received a String[] as its whole varargs array, so
            // params is that String[] itself.
            return downloadFile((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            System.out.println("Starting download");
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            // Views are looked up on every update; values[0] is the Integer from publishProgress,
            // shown as text such as "25%" and parsed back for the bar, whose maximum of 100
            // matches the percentage scale.
            TextView txtStatus = (TextView)findViewById(R.id.statusTv);
            txtStatus.setText(values[0].toString()+"%");
            ProgressBar mProgressBar= (ProgressBar)findViewById(R.id.progressBar);
            mProgressBar.setMax(100);
            mProgressBar.setProgress(Integer.valueOf(values[0].toString()));
        }
        @Override
        protected void onPostExecute(Object result) {
            // Not called after cancel(), so a cancelled download never becomes the wallpaper; a
            // failed one (null result) does not either.
            if (result == null) {
                Toast.makeText(DownloadingActivity.this, "Download failed, please check your network connection and try again", Toast.LENGTH_LONG).show();
                return;
            }
            System.out.println("Downloaded");
            // The path goes into the private "storage_video_path" preferences; apply() commits it
            // to memory at once and writes to disk in the background, so the value is visible
            // before the wallpaper service is called.
            SharedPreferences prefs = getSharedPreferences("storage_video_path", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the full local path under "video_path_local" for later use.
            editor.putString("video_path_local", getFilesDir() + "/" + videoFileName);
            editor.apply();
            // After the path is saved, the downloaded flag is set, VideoWallpaperService is asked
            // to set the live wallpaper, and SlideViewActivity is flagged to show its build
            // success dialog.
            AppFlags.downloadedVideo = true;
            VideoWallpaperService.setLiveWallpaper(DownloadingActivity.this);
            SlideViewActivity.showBuildSuccessDialog = true;
        }
    }
}

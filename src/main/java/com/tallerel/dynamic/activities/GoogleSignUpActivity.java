/*
 * Shows a sign-in screen that loads a native ad according to the user's ad-consent status, plays a
 * looping video and scrolls a horizontal strip, then moves on to WallpaperEngineActivity once a
 * Google account is signed in or the user skips. In onCreate consent is checked first: for
 * requests from the EEA or an unknown region, the stored status picks a personalized request or an
 * "npa" non-personalized one, or opens the consent form, whose close callback makes the same
 * choice; elsewhere a default request is used. The sign-in button starts the sign-in intent with
 * signInRequestCode, and onActivityResult wraps the reply in a Task. Both onStart and that result
 * call updateUI, which writes the "LoginS" flag and leaves only when an account is stored, and
 * Skip writes the same flag without signing in.
 */
package com.tallerel.dynamic.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.WallpaperEngine.WallpaperEngineActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class GoogleSignUpActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Built once in onCreate and used only by onClick to get the sign-in intent, so a click can
     * only reach it after onCreate has run.
     */
    GoogleSignInClient signInClient;
    /**
     * Tags the sign-in launch in onClick so onActivityResult can pick its reply out of other
     * results; any value works as long as both places read this field.
     */
    int signInRequestCode=669;
    ImageView avatar;
    Context context;
    /**
     * Assigned only at the end of the EEA branch of onCreate; the UNKNOWN case of the consent-info
     * callback and the form's own loaded callback both read this field, so it must already be set
     * when they run.
     */
    ConsentForm consentForm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView so the layout is first drawn without
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_google_sign_up);
        context = this;
        // The consent object decides which of the two ad paths below runs: consent handling for
        // requests from the EEA or an unknown region, and a plain request otherwise.
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {

            // The update is asynchronous; each status the listener sees leads to exactly one
            // action, which is a personalized load, a non-personalized load, or showing the form.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                        // User prefers personalized ads.
                        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
                        // Every load path initializes MobileAds first and then builds a loader for
                        // a unified native ad; the listener puts the ad into the TemplateView
                        // my_template_avoid, which must exist in activity_google_sign_up.
                        new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")

                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                                        // Color.parseColor gives an opaque colour: 0xFFFFFFFF.
                                        int colorBg = Color.parseColor("#FFFFFF");
                                        ColorDrawable background = new ColorDrawable(colorBg);
                                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                .withMainBackgroundColor(background)
                                                .build();
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        // Styles are set before the ad so the template is filled
                                        // with the white background already applied.
                                        template.setStyles(styles);
                                        template.setNativeAd(nativeAd);
                                    }
                                })
                                .build()
                                .loadAd(new AdRequest.Builder().build());

                    } else if(consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
                        // User prefers non-personalized ads.
                        Bundle extras = new Bundle();
                        // Per the AdMob adapter, the "npa" extra set to "1" asks for
                        // non-personalized ads. This request carries it and the PERSONALIZED
                        // branch above leaves it out.
                        extras.putString("npa", "1");
                        AdRequest request = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
                        new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")

                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                                        int colorBg = Color.parseColor("#FFFFFF");
                                        ColorDrawable background = new ColorDrawable(colorBg);
                                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                .withMainBackgroundColor(background)
                                                .build();
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        template.setStyles(styles);
                                        template.setNativeAd(nativeAd);
                                    }
                                })
                                .build()
                                .loadAd(request);
                    } else if(consentStatus.equals(ConsentStatus.UNKNOWN)){
                        // Load the consent form so the user can choose
                        // their consent status.

                        consentForm.load();

                    }
                }
            });

            // If the URL cannot be built, the exception is only printed and the form builder
            // receives null.
            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://privacy-policy.example/SlimLongLegsPrivacyPolicy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            ConsentForm.Builder formBuilder = new ConsentForm.Builder(this, privacyUrl);
            formBuilder.withListener(new ConsentFormListener() {
                // Show the form once it has loaded
                @Override
                public void onConsentFormLoaded() {
                    // load() in the UNKNOWN branch leads here, so the form appears only after it
                    // has finished loading.
                    consentForm.show();

                }

                // Called with the status the user picked in the form
                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Only PERSONALIZED gets a plain request. NON_PERSONALIZED, UNKNOWN and every
                    // other status fall to the else branch and load with the "npa" extra.
                    if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                        // User prefers personalized ads.
                        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
                        new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")

                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                                        int colorBg = Color.parseColor("#FFFFFF");
                                        ColorDrawable background = new ColorDrawable(colorBg);
                                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                .withMainBackgroundColor(background)
                                                .build();
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        template.setStyles(styles);
                                        template.setNativeAd(nativeAd);
                                    }
                                })
                                .build()
                                .loadAd(new AdRequest.Builder().build());

                    }
                    else
                    {
                        // User prefers non-personalized ads.
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        AdRequest request = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
                        new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")

                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                                        int colorBg = Color.parseColor("#FFFFFF");
                                        ColorDrawable background = new ColorDrawable(colorBg);
                                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                                .withMainBackgroundColor(background)
                                                .build();
                                        TemplateView template = findViewById(R.id.my_template_avoid);
                                        template.setStyles(styles);
                                        template.setNativeAd(nativeAd);
                                    }
                                })
                                .build()
                                .loadAd(request);

                    }
                }
            });
            // Offering both choices lets the form return either PERSONALIZED or NON_PERSONALIZED
            // to onConsentFormClosed.
            formBuilder.withPersonalizedAdsOption().withNonPersonalizedAdsOption();
            consentForm = formBuilder.build();
        } else {
            // Outside the consent region no consent check takes place: a default request is sent
            // and the ad is styled with the purple background instead of white.
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
            // Load the native ad with the native ad unit ID.
            new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")

                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                            // "#6a1b9a" parses to the opaque 0xFF6A1B9A as well.
                            int colorPrimary = Color.parseColor("#6a1b9a");
                            ColorDrawable background = new ColorDrawable(colorPrimary);
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder()
                                    .withMainBackgroundColor(background)
                                    .build();
                            TemplateView template = findViewById(R.id.my_template_avoid);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }

        // DEFAULT_SIGN_IN plus requestEmail makes the returned account carry the user's email
        // along with the basic profile.
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestEmail();
        GoogleSignInOptions gso = optionsBuilder.build();
        this.signInClient = new GoogleSignInClient(this, Preconditions.checkNotNull(gso));
        SignInButton button = findViewById(R.id.sign_in_button);
        button.setSize(1);
        // The activity handles the click itself; onClick filters by this id.
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        avatar = findViewById(R.id.ava);
        // An android.resource URI of the form package/number resolves a resource by its numeric
        // id, so the path only works while that id matches a resource in this build.
        String uriPath = "android.resource://" + getPackageName() + "/2131755010";
        Uri uri = Uri.parse(uriPath);
        VideoView videoView = findViewById(R.id.step1Vid);
        videoView.setVideoURI(uri);
        // Playback is started only once the player is prepared. Looping keeps the clip repeating
        // for as long as the screen is shown.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        Handler handler = new Handler();
        // After 4000 ms the scroll view scrolls horizontally to the end of its content.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scroll view's first child must exist. Its right edge is the full content
                // width, so scrolling there moves the strip as far right as it can go.
                scrollView.smoothScrollTo(scrollView.getChildAt(0).getRight(), 0);
            }
        }, 4000);
    }
    /**
     * Takes a View so it can serve as a layout onClick handler. It sets the same "LoginS" flag as
     * a real sign-in and opens the wallpaper screen, even though no account is stored.
     */
    public void Skip(View view){
        SharedPreferences loginPrefs = getSharedPreferences("LoginS",MODE_PRIVATE);
        final SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putBoolean("LoginS",true);//缓存登陆
        editor.apply();
        Intent intent = new Intent(GoogleSignUpActivity.this, WallpaperEngineActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack, so Back from the wallpaper screen does
        // not return here.
        finish();

    }
    @Override
    public void onStart() {
        super.onStart();
        GoogleSignIn.getLastSignedInAccount(this);
        // Checking on every start lets a user who is already signed in pass straight through
        // without seeing the sign-in screen again.
        updateUI();

    }



    /**
     * The single exit used after sign-in: a stored account leads to the "LoginS" flag being saved
     * and a move to WallpaperEngineActivity, while a null account leaves the user on this screen.
     */
    private void updateUI() {
        // Continue only when a signed-in account is stored
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            SharedPreferences loginPrefs = getSharedPreferences("LoginS",MODE_PRIVATE);
            final SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putBoolean("LoginS",true);//缓存登陆
            editor.apply();

            Intent intent = new Intent(GoogleSignUpActivity.this, WallpaperEngineActivity.class);
            startActivity(intent);
            finish();
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the sign-in Intent
        if (requestCode == signInRequestCode) {
            // The task built here is always completed, no need to attach
            // a listener.
            GoogleSignInResult result = GoogleSignIn.getSignInResultFromIntent(data);
            GoogleSignInAccount account = result.getSignInAccount();
            Task<GoogleSignInAccount> completedTask;
            // A success status with a null account still counts as failure, so the Task is only
            // given a result when both checks pass.
            if (result.getStatus().isSuccess() && account != null) {
                completedTask = new Task<>();
                completedTask.setResult(account);
            }
            else {
                ApiException exception = ApiExceptionUtil.fromStatus(result.getStatus());
                completedTask = new Task<>();
                completedTask.setException(exception);
            }

            try {
                // getResult rethrows the stored ApiException on failure. Both outcomes then call
                // updateUI, which goes by the stored account alone, so the exception only chooses
                // which path is taken.
                completedTask.getResult(ApiException.class);
                updateUI();
            } catch (ApiException e) {
                updateUI();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sign_in_button) {
            Intent signInIntent = signInClient.getSignInIntent();
            // The reply comes back to onActivityResult under signInRequestCode.
            startActivityForResult(signInIntent, signInRequestCode);
        }
    }

}

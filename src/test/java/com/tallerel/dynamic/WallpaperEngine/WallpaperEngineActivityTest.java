/*
 * Exercises the hub screen and the sign-up screen. Each test builds the activity, clicks views
 * found by id, by shown text or by menu item, then checks the activity or wallpaper-picker intent
 * that was started, the request code of any pick and the preferences written. Pick results are fed
 * back with receiveResult or onActivityResult, using a test content provider for video URIs and an
 * EasyPhotos result list for GIFs. Before every test the tutorial preference is set. hub() also
 * marks the user as signed in and grants storage, so the hub opens without the sign-up redirect
 * the first test shows.
 */
package com.tallerel.dynamic.WallpaperEngine;

import static com.tallerel.dynamic.Settle.grantStorage;
import static com.tallerel.dynamic.Settle.pickedWallpaper;
import static com.tallerel.dynamic.Settle.settle;
import static com.tallerel.dynamic.Settle.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tallerel.dynamic.Dynamic.DynamicWallpaperActivity;
import com.tallerel.dynamic.InstaWallActivity;
import com.tallerel.dynamic.Parallax_MainActivity;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.SlideViewActivity;
import com.tallerel.dynamic.activities.GoogleSignUpActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineActivityTest {
    Context context = RuntimeEnvironment.getApplication();

    /** The media store as the video picker's uri sees it: one row whose DATA is a file path. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/Movies/" + uri.getLastPathSegment() + ".mp4"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        /**
         * Writes are not used by these tests and change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picture wallpaper as the system hands it out: the host's manager keeps it but returns no drawable. */
    @Implements(WallpaperManager.class)
    public static class PictureWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
    }

    WallpaperEngineActivity hub() {
        // Without LoginS the hub starts the sign-up screen, as the first test shows. Setting it
        // first keeps that start out of each later test's started-activity queue.
        context.getSharedPreferences("LoginS", Context.MODE_PRIVATE).edit().putBoolean("LoginS", true).commit();
        grantStorage();
        return Robolectric.buildActivity(WallpaperEngineActivity.class).setup().get();
    }

    static void click(Activity activity, String text) {
        // Searches the whole window for a view whose text matches exactly. If none matches,
        // withText returns null and this throws NullPointerException.
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    @Before
    public void noTutorials() {
        // Runs before every test, so no screen built here shows its tutorial first.
        context.getSharedPreferences("Tutorial", Context.MODE_PRIVATE).edit().putBoolean("AlreadyShow", true).commit();
    }

    @Test
    public void firstStartOpensSignUpWhoseSkipOpensTheHub() {
        WallpaperEngineActivity hub = Robolectric.buildActivity(WallpaperEngineActivity.class).setup().get();
        Intent signUp = shadowOf(hub).getNextStartedActivity();
        assertEquals(GoogleSignUpActivity.class.getName(), signUp.getComponent().getClassName());

        GoogleSignUpActivity activity = Robolectric.buildActivity(GoogleSignUpActivity.class, signUp).setup().get();
        // Skip should store LoginS, start the hub and finish the sign-up screen. All three are
        // checked below.
        click(activity, "Skip");
        assertTrue(context.getSharedPreferences("LoginS", Context.MODE_PRIVATE).getBoolean("LoginS", false));
        assertEquals(WallpaperEngineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSignInLeavesTheSignUpScreen() {
        GoogleSignUpActivity activity = Robolectric.buildActivity(GoogleSignUpActivity.class).setup().get();
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The test expects request code 669 for sign-in, and it feeds a cancelled result back
        // under that same request.
        assertEquals(669, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.isFinishing());
        assertFalse(context.getSharedPreferences("LoginS", Context.MODE_PRIVATE).getBoolean("LoginS", false));
    }

    @Test
    public void cardsOpenSlideshowHourlyParallaxAndInstaWall() {
        WallpaperEngineActivity hub = hub();
        // cards and screens are matched by index, so the two arrays must stay the same length and
        // in the same order.
        int[] cards = {R.id.d_fast, R.id.d_pro, R.id.frame, R.id.glsl};
        Class<?>[] screens = {com.tallerel.slideshow.MainActivity.class, DynamicWallpaperActivity.class,
                Parallax_MainActivity.class, InstaWallActivity.class};
        for (int i = 0; i < cards.length; i++) {
            hub.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPickedVideoIsStoredAndOfferedAsTheVideoWallpaper() {
        // Registers the test provider under the authority used in the result uri below, so the
        // hub's query reaches MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "com.tallerel.test.media");
        // The width and height are registered for the exact path the provider returns for uri
        // segment 7.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/7.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/7.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        WallpaperEngineActivity hub = hub();
        hub.findViewById(R.id.select_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(666, pick.requestCode);
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.tallerel.test.media/video/7")));

        assertEquals("/sdcard/Movies/7.mp4", context.getSharedPreferences("storage_video_path", Context.MODE_PRIVATE).getString("video_path_local", null));
        assertEquals(VideoWallpaperService.class.getName(), pickedWallpaper(shadowOf(hub).getNextStartedActivity()));

        // A provider that gives no file path: nothing is stored or offered.
        shadowOf(hub).clearNextStartedActivities();
        // No provider is registered for com.tallerel.test.none, so no path can be read. The
        // earlier path must stay stored, and no picker may start.
        hub.onActivityResult(666, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.tallerel.test.none/video/8")));
        assertEquals("The chosen file cannot be read", ShadowToast.getTextOfLatestToast());
        assertEquals("/sdcard/Movies/7.mp4", context.getSharedPreferences("storage_video_path", Context.MODE_PRIVATE).getString("video_path_local", null));
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void aPickedGifIsStoredAndOfferedAsTheGifWallpaper() {
        WallpaperEngineActivity hub = hub();
        hub.findViewById(R.id.g_fast).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        // The test expects request code 777 for the GIF pick, and it feeds the result back as a
        // Photo list under keyOfEasyPhotosResult.
        assertEquals(777, pick.requestCode);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo("/sdcard/Pictures/cat.gif", null));
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));

        assertEquals("/sdcard/Pictures/cat.gif", context.getSharedPreferences("GIF", Context.MODE_PRIVATE).getString("path", null));
        assertEquals(GIFLiveWallpaperService.class.getName(), pickedWallpaper(shadowOf(hub).getNextStartedActivity()));
    }

    @Test
    public void loopAndMuteBoxesStoreTheirChoice() {
        WallpaperEngineActivity hub = hub();
        hub.findViewById(R.id.checkbox_loop_video).performClick();
        hub.findViewById(R.id.checkbox_mute_video).performClick();
        // The defaults passed to getBoolean are the opposite of the expected values, so each check
        // fails if nothing was stored. One click stores false for both boxes, and a second loop
        // click stores true again.
        assertFalse(context.getSharedPreferences("LoopVideoWallpaper", Context.MODE_PRIVATE).getBoolean("Loop", true));
        assertFalse(context.getSharedPreferences("MuteVideoWallpaper", Context.MODE_PRIVATE).getBoolean("Mute", true));
        hub.findViewById(R.id.checkbox_loop_video).performClick();
        assertTrue(context.getSharedPreferences("LoopVideoWallpaper", Context.MODE_PRIVATE).getBoolean("Loop", false));
    }

    @Test
    public void wallpaperButtonsOfferTheirServices() {
        WallpaperEngineActivity hub = hub();
        // Buttons are found by their shown text and matched to services by index.
        String[] buttons = {"Set video wallpaper", "Set frame wallpaper", "Set shader wallpaper", "Set GIF"};
        Class<?>[] services = {VideoWallpaperService.class, FrameWallpaperService.class, ShaderWallpaperService.class, GIFLiveWallpaperService.class};
        for (int i = 0; i < buttons.length; i++) {
            click(hub, buttons[i]);
            assertEquals(services[i].getName(), pickedWallpaper(shadowOf(hub).getNextStartedActivity()));
        }
    }

    @Test
    @Config(shadows = PictureWallpaperManager.class)
    public void darkThemeDialogShowsOnceAndDarkensTheWallpaper() throws Exception {
        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // The wallpaper starts pure white, so the darkening can be measured on one channel.
        WallpaperManager.getInstance(context).setBitmap(white);
        WallpaperEngineActivity hub = hub();
        hub.findViewById(R.id.cv6).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The build runs off the main thread, so real time is needed. A darken of 40 turns the red
        // value of 255 into 215.
        settle(2000);
        assertTrue(context.getSharedPreferences("DarkDialogshow", Context.MODE_PRIVATE).getBoolean("isDialogshow", false));
        int darkened = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0);
        assertEquals(255 - 40, Color.red(darkened));

        ShadowAlertDialog.reset();
        // DarkDialogshow is now true, so only the progress dialog is expected. The 500 ms settle
        // lets that build finish before the test ends.
        hub.findViewById(R.id.cv6).performClick(); // builds straight away, with only its progress dialog
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        settle(500);
    }

    @Test
    public void menuOpensSignUpTrendingAndShare() {
        WallpaperEngineActivity hub = hub();
        // Each menu click is checked against the next started intent before the next click, so the
        // order of checks matches the order of clicks.
        shadowOf(hub).clickMenuItem(R.id.login_g);
        assertEquals(GoogleSignUpActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        shadowOf(hub).clickMenuItem(R.id.action_trending);
        assertEquals(SlideViewActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        shadowOf(hub).clickMenuItem(R.id.share_app);
        Intent share = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser wraps an ACTION_SEND intent in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void rewardedCardsStayLockedUntilARewardComes() {
        WallpaperEngineActivity hub = hub();
        click(hub, hub.getString(R.string.WatchOnce_GetIt_Permanently));
        // The hub's default ad is not loaded, so watching only shows this toast, and card 6 stays
        // hidden until a reward arrives.
        assertEquals("Loading, please try again in a few minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cv0).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.cv6).getVisibility());

        hub.onRewarded(null); // "watch" showed no ad, so the card 6 ad's reward unlocks card 6
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cv6).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cv0).getVisibility());
        // A replacement ad that reports itself loaded makes the next watch click take the path
        // that shows an ad.
        hub.rewardedAd = new RewardedVideoAd() {
            @Override
            public boolean isLoaded() {
                return true;
            }
        };
        click(hub, hub.getString(R.string.WatchOnce_GetIt_Permanently));
        hub.onRewarded(null); // the ad "watch" showed unlocks card 0
        assertEquals(View.GONE, hub.findViewById(R.id.cv0).getVisibility());
        SharedPreferences unlock = context.getSharedPreferences("cardView_unlock", Context.MODE_PRIVATE);
        // Both unlocks are stored under cardView_unlock, one key per card.
        assertTrue(unlock.getBoolean("is0get", false) && unlock.getBoolean("is6get", false));
    }
}

/*
 * Robolectric tests for the slideshow wallpaper app. They cover the start screen's first-run tour
 * and its Activate or Customize card, the rate dialog on a second launch, and picking pictures and
 * a background colour in the settings. They also cover the engine cycling through the pictures and
 * the shortcut with its dispatcher. Settle's helpers write picture files, find views by their text
 * and read the wallpaper a picker intent names. makeActive sets MultiPictureService as the current
 * live wallpaper, which is the state that switches both the card and the dispatcher to the
 * settings screen.
 */
package com.tallerel.slideshow;

import static com.tallerel.dynamic.Settle.pickedWallpaper;
import static com.tallerel.dynamic.Settle.settle;
import static com.tallerel.dynamic.Settle.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;


import com.tallerel.dynamic.Settle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Grants WRITE_EXTERNAL_STORAGE to the application, so MainActivity starts with storage
     * already allowed.
     */
    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the main card's label, which reads Activate or Customize in these tests.
     */
    static String cardText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.mtext)).getText().toString();
    }

    @Test
    public void firstRunShowsTheWelcomePagesThenCustomize() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission callback is invoked by hand with request code 666 and a grant, and on a
        // first run it must start the welcome tour.
        activity.onRequestPermissionsResult(666, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoSkipWelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        NoSkipWelcomeActivity tour = Robolectric.buildActivity(NoSkipWelcomeActivity.class, welcome).setup().get();
        assertNotNull(withText(tour.getWindow().getDecorView(), "#1 Click this"));
        // Four Next clicks move from page 1 to page 5. Done then finishes the tour and must set
        // the static MainActivity.welcomeDone.
        for (int page = 0; page < 4; page++) withText(tour.getWindow().getDecorView(), "Next").performClick();
        assertNotNull(withText(tour.getWindow().getDecorView(), "#5 Active wallpaper"));
        withText(tour.getWindow().getDecorView(), "Done").performClick();
        assertTrue(tour.isFinishing() && MainActivity.welcomeDone);

        // Back on the start screen, the card must read Customize and open the settings.
        assertEquals("Customize", cardText(activity));
        activity.findViewById(R.id.cardView).performClick();
        assertEquals(MultiPictureSetting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunsOfferActivateWhichOpensThePickerAndCustomizeOnceActive() throws Exception {
        grant();
        // Presets a second use, plus the Already5Star10 flag that declining the rate dialog writes
        // in theRateDialogShowsOnTheSecondUse. commit stores both before MainActivity is built.
        context.getSharedPreferences("SecondUse", Context.MODE_PRIVATE).edit().putBoolean("isSecondUse", true).commit();
        context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit().putBoolean("Already5Star10", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Activate", cardText(activity));
        activity.findViewById(R.id.cardView).performClick();
        // Activate must open the live-wallpaper picker with MultiPictureService preselected.
        assertEquals(MultiPictureService.class.getName(), pickedWallpaper(shadowOf(activity).getNextStartedActivity()));

        makeActive();
        assertEquals("Customize", cardText(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    /**
     * Grants SET_WALLPAPER_COMPONENT before setWallpaperComponent, which is a guarded call, and
     * then makes MultiPictureService the current wallpaper.
     */
    void makeActive() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, MultiPictureService.class));
    }

    @Test
    public void theRateDialogShowsOnTheSecondUse() {
        grant();
        // The first launch must show no dialog. After it is paused and stopped, a second launch
        // must show the rate dialog, and declining that dialog stores Already5Star10.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        first.pause().stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("By your reviews we will serve you better.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(context.getSharedPreferences("5Star", Context.MODE_PRIVATE).getBoolean("Already5Star10", false));
    }

    /**
     * Returns a file Uri for a picture that Settle.picture writes under the given name and colour.
     */
    static Uri picture(Context context, String name, int color) throws Exception {
        return Uri.fromFile(Settle.picture(context, name, color));
    }

    @Test
    public void picturesAndColourChosenInTheSettingsAreShownInTurn() throws Exception {
        MultiPictureSetting settings = Robolectric.buildActivity(MultiPictureSetting.class).setup().get();
        settings.findViewById(R.id.add_pictures).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // The ClipData carries both pictures, as a multi-select picker returns them, and the
        // result must update the count to 2.
        ClipData clip = ClipData.newRawUri("pictures", picture(context, "red.png", Color.RED));
        clip.addItem(new ClipData.Item(picture(context, "blue.png", Color.BLUE)));
        picked.setClipData(clip);
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals(context.getString(R.string.pictures_chosen, 2), ((TextView) settings.findViewById(R.id.picture_count)).getText().toString());
        ((ColorPickerView) settings.findViewById(R.id.color_picker)).setColor(Color.YELLOW);
        // Setting the colour picker must store the colour at once, as read back through prefs and
        // backgroundColor.
        assertEquals(Color.YELLOW, MultiPictureSetting.backgroundColor(MultiPictureSetting.prefs(context)));

        // onCreate(null) prepares the engine without a surface holder. Each showNext moves to the
        // next chosen picture, going red, then blue, then back to red after the last.
        MultiPictureService.SlideshowEngine engine = (MultiPictureService.SlideshowEngine) Robolectric.setupService(MultiPictureService.class).onCreateEngine();
        engine.onCreate(null);
        engine.showNext();
        assertEquals(Color.RED, engine.picture.getPixel(0, 0));
        engine.showNext();
        assertEquals(Color.BLUE, engine.picture.getPixel(0, 0));
        engine.showNext();
        assertEquals(Color.RED, engine.picture.getPixel(0, 0));
    }

    @Test
    public void theShortcutOpensTheDispatcherWhichSendsToTheWallpaperOrItsSettings() throws Exception {
        CreateShortcut shortcut = Robolectric.buildActivity(CreateShortcut.class).setup().get();
        // The shortcut's result intent must launch LaunchDispatcher under the settings shortcut
        // name.
        Intent result = shadowOf(shortcut).getResultIntent();
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LaunchDispatcher.class.getName(), launch.getComponent().getClassName());
        assertEquals(context.getString(R.string.shortcut_name_settings), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        LaunchDispatcher dispatcher = Robolectric.buildActivity(LaunchDispatcher.class, launch).setup().get();
        // With no active wallpaper, the dispatcher must start some activity and finish. Once the
        // wallpaper is active, it must open the settings screen instead.
        Intent chooser = shadowOf(dispatcher).getNextStartedActivity();
        assertNotNull(chooser);
        assertTrue(dispatcher.isFinishing());

        makeActive();
        dispatcher = Robolectric.buildActivity(LaunchDispatcher.class, launch).setup().get();
        assertEquals(MultiPictureSetting.class.getName(), shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
    }
}

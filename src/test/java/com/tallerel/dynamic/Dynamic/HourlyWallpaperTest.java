/*
 * Tests the hourly wallpaper screen and its two live wallpaper services under Robolectric. The
 * screen tests drive DynamicWallpaperActivity through its navigation menu, the picker (request
 * 100) and crop (request 69) round trips and the FAB. They read the static wallpaperItems list and
 * the per-count lists saved by WallpaperStore. The service tests first store a slice count and
 * slot pictures the way the activity does. They then call the engine's private getBackground
 * through reflection, with the default time zone shifted so that the device hour is the wanted
 * one, and read the top-left pixel of the result. Solid-colour test pictures make that pixel name
 * the chosen slot.
 */
package com.tallerel.dynamic.Dynamic;

import static com.tallerel.dynamic.Settle.grantStorage;
import static com.tallerel.dynamic.Settle.pickedWallpaper;
import static com.tallerel.dynamic.Settle.settle;
import static com.tallerel.dynamic.Settle.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import com.tallerel.dynamic.Dynamic.WallpaperService.LiveBackPaperService;
import com.tallerel.dynamic.Dynamic.WallpaperService.LiveBackPaperService2;
import com.tallerel.dynamic.Dynamic.list.WallpaperItem;
import com.tallerel.dynamic.Dynamic.store.WallpaperStore;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.Settle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HourlyWallpaperTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Marks the tutorial as seen so its overlay does not cover the screen; the tutorial test
     * clears this again.
     */
    @Before
    public void tutorialSeen() {
        context.getSharedPreferences("Tutorial", Context.MODE_PRIVATE).edit().putBoolean("AlreadyShow", true).commit();
    }

    /**
     * Reads the labels from the static list and checks that the grid's adapter shows the same
     * number of slots, so the list and the screen agree.
     */
    static List<String> slots(DynamicWallpaperActivity activity) {
        List<String> texts = new ArrayList<>();
        for (WallpaperItem item : DynamicWallpaperActivity.wallpaperItems) texts.add(item.text);
        assertEquals(texts.size(), ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        return texts;
    }

    /**
     * Passes the menu item straight to the activity's handler, then settles so the rebuilt list is
     * in place.
     */
    static void choose(DynamicWallpaperActivity activity, int navItem) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(navItem));
        settle(100);
    }

    /** Taps the first slot and goes through the picker and the crop; returns the cropped file's path. */
    static String fillFirstSlot(DynamicWallpaperActivity activity) {
        // The first child of the grid is slot 0; clicking its image starts the picker.
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        // Answers the picker with a media URI, after which the activity is expected to start the
        // crop.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // The crop is answered with the output URI the activity chose itself, so the stored path
        // is that file's path.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        return output.getPath();
    }

    @Test
    public void changesPerDayShowThatManySlotsEachCountKeepingItsOwnList() {
        grantStorage();
        DynamicWallpaperActivity activity = Robolectric.buildActivity(DynamicWallpaperActivity.class).setup().get();
        // The default is three slots eight hours apart.
        assertEquals(List.of("00:00", "08:00", "16:00"), slots(activity));
        choose(activity, R.id.nav_6);
        assertEquals(List.of("00:00", "06:00", "12:00", "18:00"), slots(activity));
        assertTrue(((TextView) activity.findViewById(R.id.TextView_AutoChangeHour)).getText().toString()
                .startsWith(activity.getString(R.string.ChangeEvery6Hours)));
        String path = fillFirstSlot(activity);
        assertTrue(path.contains("/DynamicWallpaper/CropImage/DynamicWallpaper_"));
        // Each count keeps its own list, here the one stored under "list_size_4".
        assertEquals(path, WallpaperStore.loadItems(context, "list_size_4").get(0).imageUrl);
        assertEquals("00:00", WallpaperStore.loadItems(context, "list_size_4").get(0).text);
        // Switching to 24 slots shows that count's list, which is still empty, and switching back
        // restores the filled slot.
        choose(activity, R.id.nav_1);
        assertEquals(24, slots(activity).size());
        assertNull(DynamicWallpaperActivity.wallpaperItems.get(0).imageUrl);
        choose(activity, R.id.nav_6);
        assertEquals(path, DynamicWallpaperActivity.wallpaperItems.get(0).imageUrl);
    }

    @Test
    public void theFirstUseTutorialPointsAtTheFabAndATapOnItEndsIt() {
        // Clearing the Tutorial preferences undoes the @Before step so the overlay appears.
        context.getSharedPreferences("Tutorial", Context.MODE_PRIVATE).edit().clear().commit();
        DynamicWallpaperActivity activity = Robolectric.buildActivity(DynamicWallpaperActivity.class).setup().get();
        settle(1500);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is added as the last child of the window's decor view.
        View tutorial = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(tutorial instanceof TapTargetView);
        int[] fab = new int[2];
        activity.findViewById(R.id.fab).getLocationInWindow(fab);
        // The centre of the FAB in window coordinates, where the tutorial's target sits.
        float x = fab[0] + activity.findViewById(R.id.fab).getWidth() / 2f, y = fab[1] + activity.findViewById(R.id.fab).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tutorial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tutorial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
        // The tap on the target is what stores AlreadyShow as true.
        assertTrue(context.getSharedPreferences("Tutorial", Context.MODE_PRIVATE).getBoolean("AlreadyShow", false));
    }

    @Test
    public void theFabSetsTheLiveWallpaperOnlyWhenEverySlotIsFilled() {
        ActivityController<DynamicWallpaperActivity> controller = Robolectric.buildActivity(DynamicWallpaperActivity.class).setup();
        DynamicWallpaperActivity activity = controller.get();
        activity.findViewById(R.id.fab).performClick();
        settle(100);
        // With an empty slot nothing is started, and the message names the first empty slot by its
        // label.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(withText(activity.getWindow().getDecorView(), "00:00 Need Choose A Photo"));

        // Filling every slot directly in the static list is enough for the FAB to proceed.
        for (WallpaperItem item : DynamicWallpaperActivity.wallpaperItems) item.imageUrl = "/sdcard/a.png";
        activity.findViewById(R.id.fab).performClick();
        assertEquals(LiveBackPaperService.class.getName(), pickedWallpaper(shadowOf(activity).getNextStartedActivity()));
        // The slot count, three by default, is saved for the services to read.
        assertEquals(3, context.getSharedPreferences("WALLPAPER_NUM_SP", Context.MODE_PRIVATE).getInt("WALLPAPER_NUM", 0));
        controller.pause().resume(); // back from the picker: the rating prompt
        assertEquals(context.getString(R.string.BuildSuccess_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Writes a solid-colour picture through Settle and returns its file path.
     */
    static String picture(Context context, String name, int color) throws Exception {
        return Settle.picture(context, name, color).getPath();
    }

    /** Stores a slice count and its slot pictures as the activity does, then the colour drawn at each hour. */
    static int colorAt(Class<? extends WallpaperService> service, int hour) throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        // The engine draws getBackground's bitmap for the device's hour: a time zone makes it this hour.
        TimeZone zone = TimeZone.getDefault();
        // Hours from the current UTC hour to the wanted one, kept in 0..23: wanting 7 at 20 UTC
        // gives ((7 - 20) % 24 + 24) % 24 = 11.
        int offset = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        // Offsets above 12 become negative, e.g. 13 gives GMT-11:00, which shows the same hour;
        // "%+03d" writes the sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        try {
            // getBackground is private, so it is looked up on the engine's own class and opened by
            // reflection.
            Method background = engine.getClass().getDeclaredMethod("getBackground", android.content.res.Resources.class);
            background.setAccessible(true);
            return ((Bitmap) background.invoke(engine, RuntimeEnvironment.getApplication().getResources())).getPixel(0, 0);
        } finally {
            // Restores the original zone so later tests run at the real hour.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Saves the count and the list under "list_size_" plus the count, the same keys the activity
     * uses; the items carry only an image path.
     */
    static void storeSlots(Context context, int count, String... paths) {
        context.getSharedPreferences("WALLPAPER_NUM_SP", Context.MODE_PRIVATE).edit().putInt("WALLPAPER_NUM", count).commit();
        List<WallpaperItem> items = new ArrayList<>();
        for (String path : paths) {
            WallpaperItem item = new WallpaperItem();
            item.imageUrl = path;
            items.add(item);
        }
        WallpaperStore.saveItems(items, context, "list_size_" + count);
    }

    @Test
    public void theLiveWallpaperDrawsTheSlotOfTheHour() throws Exception {
        storeSlots(context, 3, picture(context, "night.png", Color.BLUE), picture(context, "day.png", Color.GREEN),
                picture(context, "evening.png", Color.RED));
        // Three slots: hour 7 is still slot 0, hours 8 and 15 fall in slot 1.
        assertEquals(Color.BLUE, colorAt(LiveBackPaperService.class, 7));
        assertEquals(Color.GREEN, colorAt(LiveBackPaperService.class, 8));
        assertEquals(Color.GREEN, colorAt(LiveBackPaperService.class, 15));
        // The second service uses the same slot rule: 23 is slot 2.
        assertEquals(Color.RED, colorAt(LiveBackPaperService2.class, 23));
    }

    @Test
    public void slotRulesForEachCountAndTheFallbacks() throws Exception {
        String[] pictures = new String[24];
        // Picture i has red channel i, so the red of the drawn pixel gives the slot index.
        for (int i = 0; i < 24; i++) pictures[i] = picture(context, "h" + i + ".png", Color.rgb(i, 0, 0));
        // Each rule is {count, hour, expected slot}, and every row equals hour / (24 / count),
        // e.g. count 8 at hour 20 gives 20 / 3 = 6.
        int[][] hourToSlot = {{2, 11, 0}, {2, 12, 1}, {4, 17, 2}, {6, 19, 4}, {8, 20, 6}, {12, 3, 1}, {24, 0, 0}, {24, 13, 13}};
        for (int[] rule : hourToSlot) {
            storeSlots(context, rule[0], Arrays.copyOf(pictures, rule[0]));
            assertEquals("count " + rule[0] + " hour " + rule[1], rule[2], Color.red(colorAt(LiveBackPaperService.class, rule[1])));
        }
        // The fallback picture is recognised by its top-left pixel.
        int notFound = android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.image_not_found).getPixel(0, 0);
        // Paths that do not exist give the fallback.
        storeSlots(context, 3, "/missing/a.png", "/missing/b.png", "/missing/c.png");
        assertEquals(notFound, colorAt(LiveBackPaperService.class, 9));
        // 5 does not divide 24; with five real pictures the fallback is still expected.
        storeSlots(context, 5, pictures[0], pictures[1], pictures[2], pictures[3], pictures[4]);
        assertEquals(notFound, colorAt(LiveBackPaperService.class, 9));
        storeSlots(context, 4, pictures[0]); // fewer pictures than slots
        assertEquals(notFound, colorAt(LiveBackPaperService.class, 13));
    }
}

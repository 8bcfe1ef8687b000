/*
 * Drives the trending screen against a local stub server under Robolectric. Each test points the
 * DataSource/url preference at the server, builds SlideViewActivity, then lets real network
 * threads and the main looper run through Settle.settle before checking tabs, cards, dialogs,
 * downloads and stored preferences. The download test chains screens: it takes the intent one
 * activity started and builds the next activity from it. The server is started before and stopped
 * after every test, and the tests that need it down or silent stop it or swap the URL themselves.
 */
package com.tallerel.dynamic;

import static com.tallerel.dynamic.Settle.pickedWallpaper;
import static com.tallerel.dynamic.Settle.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.tallerel.dynamic.WallpaperEngine.DownloadingActivity;
import com.tallerel.dynamic.WallpaperEngine.VideoWallpaperService;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {
    Context context = RuntimeEnvironment.getApplication();
    StubServer server;

    @Before
    public void serve() throws Exception {
        // The data URL is built from server.base() after start, so it always follows the address
        // this server instance is on.
        server = StubServer.start(0, new File("stubs/server/files"));
        dataUrl(server.base() + "/dynamic/data01");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes the preference the tests point the trending screen's data at. It has to be written
     * before the activity is built, because each test builds the activity after calling this.
     */
    void dataUrl(String url) {
        context.getSharedPreferences("DataSource", Context.MODE_PRIVATE).edit().putString("url", url).commit();
    }

    /**
     * setup() runs the activity through create, start and resume. The 1500 ms settle is 30 steps
     * of 50 ms real sleep, each followed by 50 ms of main looper time, so the background load can
     * finish and post its results.
     */
    SlideViewActivity openTrending() {
        SlideViewActivity activity = Robolectric.buildActivity(SlideViewActivity.class).setup().get();
        settle(1500);
        return activity;
    }

    @Test
    public void trendingShowsTabsWithHeaderColoursAndCards() {
        SlideViewActivity activity = openTrending();
        MaterialViewPager pager = activity.findViewById(R.id.materialViewPager);
        // The tab titles are the TextView children of the title strip's first child, read in
        // order.
        LinearLayout tabs = (LinearLayout) pager.getPagerTitleStrip().getChildAt(0);
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        assertArrayEquals(new String[]{"Nature", "City", "Space"}, titles);
        assertEquals(ContextCompat.getColor(context, R.color.new_p), ((ColorDrawable) pager.getPagerTitleStrip().getBackground()).getColor());
        // Changing the page should swap the strip's background from R.color.new_p to
        // R.color.waves. The 200 ms settle gives the page change and its colour change time to
        // run.
        pager.getViewPager().setCurrentItem(1);
        settle(200);
        assertEquals(ContextCompat.getColor(context, R.color.waves), ((ColorDrawable) pager.getPagerTitleStrip().getBackground()).getColor());
        assertEquals(2, cards(pager, 1).getAdapter().getItemCount());
        assertEquals(3, cards(pager, 0).getAdapter().getItemCount());
    }

    /**
     * Finds a page's list by its card count, because the ViewPager's children carry no page index.
     * Page p is expected to hold 3 - p cards: page 0 has 3 and page 1 has 2. Only children the
     * ViewPager currently has are searched, and a page with no match throws.
     */
    static RecyclerView cards(MaterialViewPager pager, int page) {
        ViewGroup viewPager = pager.getViewPager();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            RecyclerView cards = (RecyclerView) viewPager.getChildAt(i);
            if (((com.tallerel.dynamic.adapter.ImageAdapter) cards.getAdapter()).getItemCount() == 3 - page) return cards;
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void aTappedCardDownloadsItsVideoAndSetsItAsTheWallpaper() throws Exception {
        SlideViewActivity trending = openTrending();
        RecyclerView cards = cards(trending.findViewById(R.id.materialViewPager), 0);
        // Clicking the first card starts a download screen, and the requested URL swaps the card's
        // picture for the matching .jpg on the server.
        cards.getChildAt(0).performClick();
        Intent download = shadowOf(trending).getNextStartedActivity();
        assertEquals(server.base() + "/dynamic/clip1.jpg", download.getStringExtra("download_url"));

        // The download screen is built from the exact intent the card started, so its download_url
        // extra is the one checked above.
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class, download).setup().get();
        settle(1500);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.statusTv)).getText().toString());
        String path = context.getSharedPreferences("storage_video_path", Context.MODE_PRIVATE).getString("video_path_local", null);
        // The stored file name is clip1, then digits, then _online.mp4, for example
        // .../clip1123_online.mp4. The file must also match the server's dynamic/clip1 byte for
        // byte.
        assertTrue(path.matches(".*/clip1\\d+_online\\.mp4"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/dynamic/clip1").toPath()), Files.readAllBytes(new File(path).toPath()));
        assertEquals(VideoWallpaperService.class.getName(), pickedWallpaper(shadowOf(activity).getNextStartedActivity()));
        // After a successful download, the static flag tells the trending screen to show its
        // build-success dialog on the next resume.
        assertTrue(SlideViewActivity.showBuildSuccessDialog);
    }

    @Test
    public void aFailedDownloadSetsNoWallpaper() {
        // The screen is built straight from a hand-made intent, and the test expects the download
        // of gone.jpg to fail.
        Intent download = new Intent(context, DownloadingActivity.class).putExtra("download_url", server.base() + "/dynamic/gone.jpg");
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class, download).setup().get();
        settle(1500);
        assertEquals("Download failed, please check your network connection and try again", ShadowToast.getTextOfLatestToast());
        // A failed download must not store a video path or start the wallpaper picker.
        assertNull(context.getSharedPreferences("storage_video_path", Context.MODE_PRIVATE).getString("video_path_local", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOnTrendingTheBuildSuccessDialogShowsOnce() {
        ActivityController<SlideViewActivity> controller = Robolectric.buildActivity(SlideViewActivity.class).setup();
        settle(1500);
        // The static flag is set by hand, and the dialog record is reset, so the dialog seen after
        // this pause and resume can only come from this resume.
        SlideViewActivity.showBuildSuccessDialog = true;
        ShadowAlertDialog.reset();
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.BuildSuccess_title), shadowOf(dialog).getTitle().toString());
        // Showing the dialog clears the flag, so a later resume does not show it again just
        // because of the flag.
        assertFalse(SlideViewActivity.showBuildSuccessDialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        // The negative button stores AlreadyShowDialogSlide. On the second pass the flag is true
        // again but no dialog appears, so this stored value is what stops it.
        assertTrue(context.getSharedPreferences("AlreadyShowDialog", Context.MODE_PRIVATE).getBoolean("AlreadyShowDialogSlide", false));

        SlideViewActivity.showBuildSuccessDialog = true;
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineShowsTheRetryDialogWhichReloads() throws Exception {
        // With the server stopped before the build, the first load fails and the offline dialog is
        // expected.
        server.stop();
        ActivityController<SlideViewActivity> controller = Robolectric.buildActivity(SlideViewActivity.class).setup();
        settle(1500);
        SlideViewActivity activity = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("You are offline", shadowOf(dialog).getTitle().toString());

        // serve() starts a fresh server and rewrites the data URL to its address, so the retry
        // loads from the new server.
        serve();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);
        // Retry recreates the screen: the controller now holds a different activity, and that
        // activity has loaded five items.
        assertTrue(controller.get() != activity);
        assertEquals(5, controller.get().dataList.size());
    }

    @Test
    public void aLoadThatFailsAfterTheScreenIsGoneShowsNoDialog() throws Exception {
        ActivityController<SlideViewActivity> controller;
        // A server that takes the connection and never answers, until it is closed.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dataUrl("http://127.0.0.1:" + silent.getLocalPort() + "/dynamic/data01");
            controller = Robolectric.buildActivity(SlideViewActivity.class).setup();
            controller.pause().stop().destroy();
            // Any dialog recorded before the close is discarded, so a dialog seen after the settle
            // could only come from the late failure.
            ShadowAlertDialog.reset();
        }
        settle(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

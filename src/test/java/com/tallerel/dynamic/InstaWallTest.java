/*
 * Tests InstaWallActivity under Robolectric against a StubServer that serves files from
 * stubs/server/files. Sharing a text link of the form server base + "/p/" + post is expected to
 * save the linked media under the next free number in SetWallpaperOnlyPhoto or
 * SetWallpaperOnlyVideo on external storage. The counter is kept in "IGDStorage". Other tests
 * answer the saved-file picker (request 2077) with an EasyPhotos result. They expect a photo to go
 * out as an attach-data chooser with a readable content URI, and a video to become the video
 * wallpaper. The remaining tests cover the scanner callback, the rate card and the share menu.
 */
package com.tallerel.dynamic;

import static com.tallerel.dynamic.Settle.grantStorage;
import static com.tallerel.dynamic.Settle.pickedWallpaper;
import static com.tallerel.dynamic.Settle.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tallerel.dynamic.WallpaperEngine.VideoWallpaperService;
import com.tallerel.dynamic.download.SavedFileHolder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstaWallTest {
    Context context = RuntimeEnvironment.getApplication();
    StubServer server;

    @Before
    public void serve() throws Exception {
        // A new server is started before each test and stopped after it.
        server = StubServer.start(0, new File("stubs/server/files"));
        // Marks first use as done and grants storage, so the activity goes straight to handling
        // the link.
        context.getSharedPreferences("FirstUseFile", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
        grantStorage();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * A plain-text ACTION_SEND carrying the link, as a share from another app arrives.
     */
    InstaWallActivity share(String post) {
        Intent send = new Intent(context, InstaWallActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, server.base() + "/p/" + post);
        return Robolectric.buildActivity(InstaWallActivity.class, send).setup().get();
    }

    static File saved(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
    }

    static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/files", name).toPath());
    }

    @Test
    public void aSharedPhotoLinkShowsLoadingThenSavesTheNextNumberedPhoto() throws Exception {
        InstaWallActivity activity = share("photo");
        // Loading shows before the download ends; settle(1500) gives the download time to finish.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        settle(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cached_wallpaper).getVisibility());
        // The saved bytes must equal the served file; numbering starts at 100.
        assertArrayEquals(served("cdn.com&_nc_cat=photo"), Files.readAllBytes(saved("SetWallpaperOnlyPhoto", "100.jpg").toPath()));

        share("photo");
        settle(1500);
        assertTrue(saved("SetWallpaperOnlyPhoto", "101.jpg").exists());
        // After 100 and 101 have been used, the counter holds 102, the next number to give out.
        assertEquals(102, context.getSharedPreferences("IGDStorage", 0).getInt("LastImageID", 0));
    }

    @Test
    public void aSharedVideoLinkSavesTheNextNumberedVideo() throws Exception {
        share("video");
        settle(1500);
        File video = saved("SetWallpaperOnlyVideo", "100.mp4");
        assertArrayEquals(served("cdn.com&_nc_cat=video"), Files.readAllBytes(video.toPath()));
        // The video's path is also kept in SavedFileHolder.lastSavedFile.
        assertEquals(video.getAbsolutePath(), SavedFileHolder.lastSavedFile.getAbsolutePath());
    }

    @Test
    public void numberedFilesSkipTakenNamesAndOtherDomainsAreRewrittenAlike() throws Exception {
        // An empty name gives the folder itself.
        File folder = saved("SetWallpaperOnlyPhoto", "");
        folder.mkdirs();
        // Pre-made empty files take 100 and 101, so the download must skip to 102.
        assertTrue(new File(folder, "100.jpg").createNewFile() && new File(folder, "101.jpg").createNewFile());
        share("photo_net");
        settle(1500);
        assertArrayEquals(served("scontent.net&_nc_cat=netphoto"), Files.readAllBytes(new File(folder, "102.jpg").toPath()));
        // Length 0 shows that the taken name was not overwritten.
        assertEquals(0, new File(folder, "100.jpg").length());
        assertEquals(103, context.getSharedPreferences("IGDStorage", 0).getInt("LastImageID", 0));

        share("photo_plain"); // an address without "_nc_cat" is fetched as it is
        settle(1500);
        assertArrayEquals(served("dynamic/clip2.jpg"), Files.readAllBytes(new File(folder, "103.jpg").toPath()));
    }

    @Test
    public void aPageWithoutMediaEndsInTheFailurePath() {
        InstaWallActivity activity = share("none");
        settle(1500);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertFalse(saved("SetWallpaperOnlyPhoto", "100.jpg").exists());
    }

    /**
     * Taps the saved-files card, checks request code 2077 and answers with one Photo under
     * EasyPhotos' result key.
     */
    ShadowActivity.IntentForResult pickSaved(InstaWallActivity activity, String path) {
        activity.findViewById(R.id.cached_wallpaper).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2077, pick.requestCode);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(path, null));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        return pick;
    }

    @Test
    public void aPickedSavedPhotoIsSetAsTheWallpaper() throws Exception {
        File photo = saved("SetWallpaperOnlyPhoto", "100.png");
        photo.getParentFile().mkdirs();
        // Four bytes under a .png name; the attach intent is expected to carry image/png.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        InstaWallActivity activity = Robolectric.buildActivity(InstaWallActivity.class).setup().get();
        pickSaved(activity, photo.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/png", attach.getType());
        // The photo is shared through a content URI with a read grant, and reading that URI
        // returns the file's bytes.
        assertEquals("content", attach.getData().getScheme());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = context.getContentResolver().openInputStream(attach.getData())) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aPickWithoutAFilePathSetsNothing() {
        InstaWallActivity activity = Robolectric.buildActivity(InstaWallActivity.class).setup().get();
        // Request 2012 answered with a URI the resolver has no file for: a toast is shown and
        // nothing starts.
        activity.onActivityResult(2012, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.tallerel.test.none/images/1")));
        assertEquals("The chosen file cannot be read", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theScanCallbackOnTheScannersThreadOpensThePicker() throws Exception {
        InstaWallActivity activity = Robolectric.buildActivity(InstaWallActivity.class).setup().get();
        // The callback runs on a plain thread as a media scanner's would, and any throwable is
        // carried back to fail the test here.
        Throwable[] thrown = new Throwable[1];
        Thread scanner = new Thread(() -> {
            try {
                new MediaScanListener(activity).onScanCompleted(saved("SetWallpaperOnlyPhoto", "").getPath(), null);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        scanner.start();
        scanner.join();
        assertNull(thrown[0]);
        // Settling lets the work the callback hands to the main thread run, which opens the
        // picker.
        settle(50);
        assertEquals(2077, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("Choose one to set as wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedSavedVideoBecomesTheVideoWallpaper() {
        InstaWallActivity activity = Robolectric.buildActivity(InstaWallActivity.class).setup().get();
        // The path need not exist; it is stored as given and the wallpaper picker targets
        // VideoWallpaperService.
        pickSaved(activity, "/sdcard/SetWallpaperOnlyVideo/100.mp4");
        assertEquals("/sdcard/SetWallpaperOnlyVideo/100.mp4",
                context.getSharedPreferences("storage_video_path", Context.MODE_PRIVATE).getString("video_path_local", null));
        assertEquals(VideoWallpaperService.class.getName(), pickedWallpaper(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void theRateCardOpensTheStoreOnceAndTheShareMenuShares() {
        InstaWallActivity activity = Robolectric.buildActivity(InstaWallActivity.class).setup().get();
        // The star opens the store page, hides itself and records Already5Star so it is not
        // offered again.
        activity.findViewById(R.id.star).performClick();
        assertEquals("market://details?id=com.example.dynamic", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.star).getVisibility());
        assertTrue(context.getSharedPreferences("5Star", Context.MODE_PRIVATE).getBoolean("Already5Star", false));

        // Share wraps a text send of the store link in a chooser.
        shadowOf(activity).clickMenuItem(R.id.share_app);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dynamic", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

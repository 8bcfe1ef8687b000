/*
 * Downloads text from the URL stored in the DataSource preferences, splits it into PageData
 * entries and shows them as MaterialViewPager pages. onCreate shows a blocking spinner and starts
 * DownloadTask, which fetches on a background thread. onPostExecute then either shows an offline
 * dialog whose Retry recreates the activity, or builds dataList and installs SlidePagerAdapter and
 * HeaderDesignListener, which read it back through the activity. onResume separately shows an
 * image dialog when the static showBuildSuccessDialog flag is set.
 */
package com.tallerel.dynamic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.tallerel.dynamic.Dynamic.store.DialogButtonListener;
import com.tallerel.dynamic.adapter.PageData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SlideViewActivity extends BaseActivity {

    private MaterialViewPager materialViewPager;
    private ProgressDialog progressDialog;
    /**
     * Null until a download succeeds. Entry 1 holds the titles and each entry from index 2 on is
     * one page; the adapter never reads entry 0.
     */
    List<PageData> dataList;
    /**
     * Static, so it outlives this instance; onResume acts on it once and clears it.
     */
    public static boolean showBuildSuccessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_view);
        materialViewPager = findViewById(R.id.materialViewPager);
        this.setTitle("");
        Toolbar toolbar = materialViewPager.getToolbar();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the spinner stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        try{
        String[] urls = new String[1];
        // Uses the built-in default address when no url has been stored.
        urls[0] = getSharedPreferences("DataSource", MODE_PRIVATE).getString("url", "https://pages.example/dynamic/data01");

        // execute only schedules the task, so network failures never reach this catch; they show
        // up later as a null result.
        new DownloadTask().execute(urls);
        } catch (Exception e) {
            Toast.makeText(this, "please check your network connection and try again",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (showBuildSuccessDialog) {
            try {
                SharedPreferences alreadyShowPrefs = getSharedPreferences("AlreadyShowDialog", MODE_PRIVATE);
                boolean alreadyShown = alreadyShowPrefs.getBoolean("AlreadyShowDialogSlide",false);
                SharedPreferences likePrefs = getSharedPreferences("isTrueLikeThisApp",MODE_PRIVATE);
                boolean trueLike = likePrefs.getBoolean("TrueLike",false);
                // The dialog appears only if neither preference flag is set, and
                // DialogButtonListener handles both of its buttons.
                if(!alreadyShown && !trueLike){
                    DialogButtonListener listener = new DialogButtonListener(this);
                    String title = getResources().getString(R.string.BuildSuccess_title);
                    String message = getResources().getString(R.string.BuildSuccess_detail);
                    ImageView image = new ImageView(this);
                    image.setImageResource(R.drawable.star5es5green);
                    image.setAdjustViewBounds(true);
                    new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .setView(image)
                            .setCancelable(true)
                            .show();
                }
            } catch (Exception ignored) {}


            // Cleared even when the dialog was skipped or threw, so each setting of the flag is
            // acted on only once.
            showBuildSuccessDialog = false;
        }
    }
    /**
     * Raw AsyncTask, so params arrive as Object[] and the results are cast back to String[] and
     * String.
     */
    final class DownloadTask extends AsyncTask {

        private String fetchContent(String[] params) {
            String urlString = params[0];
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                // Any status other than 200 becomes an IOException, so it ends in the same null
                // result as a network failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new IOException();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                // readLine drops line breaks, so the lines are joined with nothing between them
                // before the split below.
                while ((line = br.readLine()) != null)
                    sb.append(line);
                br.close();
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchContent((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String page = (String) result;
            // A screen destroyed meanwhile, e.g. by a rotation, has no window left for the dialogs.
            if (isDestroyed()) return;

            // The offline dialog can only be left through Retry.
            if (null == page) {
                progressDialog.dismiss();
                new AlertDialog.Builder(SlideViewActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle("You are offline")
                        .setIcon(R.drawable.ic_signal_wifi_off_white_24dp)
                        .setMessage("Check your connection")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new RecreateOnClickListener(SlideViewActivity.this))
                        .show();
            } else {
                // The raw text is also stored in the static PageData.title before splitting.
                PageData.title = page;
                // Example: "a#-#t1,t2#-#x,y#-#z" gives four entries, titles t1 and t2, and two
                // pages with labels [x, y] and [z].
                String[] pageDataString = page.split("#-#");
                dataList = new ArrayList<>();
                for (int j = 0; j < pageDataString.length; j++) {
                    PageData data = new PageData();
                    data.labels = pageDataString[j].split(",");
                    dataList.add(data);
                }
                materialViewPager.getViewPager().setAdapter(new SlidePagerAdapter(SlideViewActivity.this,getSupportFragmentManager()));
                materialViewPager.setMaterialViewPagerListener(new HeaderDesignListener(SlideViewActivity.this));
                // Keeps every page alive offscreen, so none is rebuilt while swiping.
                materialViewPager.getViewPager().setOffscreenPageLimit(materialViewPager.getViewPager().getAdapter().getCount());
                materialViewPager.getPagerTitleStrip().setViewPager(materialViewPager.getViewPager());
                // Skipped when the activity is finishing, since its window may already be gone.
                if(!isFinishing()) progressDialog.dismiss();
            }
        }
    }
}

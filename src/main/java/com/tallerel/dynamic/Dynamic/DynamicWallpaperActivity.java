/*
 * Shows a two-column grid of wallpaper slots, one per scheduled change in the day, and lets the
 * user attach a cropped photo to each slot before starting one of two live wallpaper services.
 * onCreate measures the screen, loads the slot list for the current daily change count and wires
 * the drawer, tutorial and start button. A picked image travels from onRequestPermissionsResult to
 * the system picker, then through onActivityResult to UCrop, and the cropped file's path is stored
 * in the matching slot by updateWallpaperUrl. The static wallpaperItems list and changesPerDay
 * count are the shared state read by the adapter, the start button and the store calls, and each
 * count keeps its own saved list.
 */
package com.tallerel.dynamic.Dynamic;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.tallerel.dynamic.Dynamic.WallpaperService.LiveBackPaperService;
import com.tallerel.dynamic.Dynamic.WallpaperService.LiveBackPaperService2;
import com.tallerel.dynamic.Dynamic.list.DividerDecoration;
import com.tallerel.dynamic.Dynamic.list.WallpaperAdapter;
import com.tallerel.dynamic.Dynamic.list.WallpaperItem;
import com.tallerel.dynamic.Dynamic.store.RateDialog;
import com.tallerel.dynamic.Dynamic.store.WallpaperConstants;
import com.tallerel.dynamic.Dynamic.store.WallpaperStore;
import com.tallerel.dynamic.Power_utiliy.SupportDialog;
import com.tallerel.dynamic.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DynamicWallpaperActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RecyclerView recyclerView;
    CoordinatorLayout coordinatorLayout;
    /**
     * Shared slot list for the current count; replaced on every loadWallpaperItems call, and read
     * by the start button and updateWallpaperUrl.
     */
    public static List<WallpaperItem> wallpaperItems;
    WallpaperAdapter adapter;

    //1 = LiveBackPaperService requested, 2 = LiveBackPaperService2 requested; onResume then shows the rate dialog
    int pendingAction = 0;

    /**
     * Number of wallpaper changes per day; 24 divided by it gives the hours between changes, so 3
     * means every 8 hours. onCreate overwrites this default from WallpaperStore, and the drawer
     * changes it.
     */
    public static int changesPerDay = 3;

    /**
     * Real screen size in pixels, filled in onCreate and used as both the crop aspect ratio and
     * the maximum crop output size.
     */
    int screenWidth;
    int screenHeight;

    TextView autoChangeHourView;

    /**
     * Rebuilds the grid after the change count is switched, loading the list saved for the new
     * count so each schedule keeps its own photos. A fresh layout manager and adapter are attached
     * instead of reusing the old ones.
     */
    private void resetAdapter() {
        recyclerView.removeAllViews();
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new WallpaperAdapter(this, loadWallpaperItems("list_size_" + changesPerDay));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the cropped image path in every slot whose label equals
     * WallpaperConstants.chooseWhoPic, then saves the whole list and refreshes the grid. If no
     * label matches, the list is saved unchanged.
     */
    private void updateWallpaperUrl(String path) {
        String temptext;
        for (WallpaperItem mitem : wallpaperItems) {
            temptext = mitem.text;
            Log.i("log5", "mitem.getText()=" + temptext + " MyConstant.choose_who_pic=" + WallpaperConstants.chooseWhoPic);
            if (temptext.equals(WallpaperConstants.chooseWhoPic)) {
                mitem.imageUrl = path;
                Log.i("log5", "changed-url=" + path);
            }
        }

        logWallpaperItems();

        // The save key includes the count, so with 6 changes per day the list is written under
        // "list_size_6" and stays apart from the lists of other counts.
        WallpaperStore.saveItems(wallpaperItems, getApplicationContext(), "list_size_" + changesPerDay);

        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the saved slots for the given key into the static list and returns it. When nothing is
     * saved, it builds changesPerDay empty slots labelled from the label array that matches the
     * count, so a count of 4 yields four slots labelled texts4[0] to texts4[3].
     */
    private List<WallpaperItem> loadWallpaperItems(String listsize) {
        wallpaperItems = WallpaperStore.loadItems(this, listsize);

        if (wallpaperItems.size() == 0) {
            wallpaperItems = new ArrayList<>();
        }

        if (wallpaperItems.size() == 0) {
            // Only counts of 24, 12, 8, 6, 4, 3 and 2 pick a label array; any other count still
            // creates slots, but their labels stay unset.
            for (int i = 0; i < DynamicWallpaperActivity.changesPerDay; ++i) {
                WallpaperItem mitem = new WallpaperItem();

                if (DynamicWallpaperActivity.changesPerDay == 24) {
                    mitem.text = WallpaperConstants.texts24[i];
                } else if (DynamicWallpaperActivity.changesPerDay == 12) {
                    mitem.text = WallpaperConstants.texts12[i];
                } else if (DynamicWallpaperActivity.changesPerDay == 8) {
                    mitem.text = WallpaperConstants.texts8[i];
                } else if (DynamicWallpaperActivity.changesPerDay == 6) {
                    mitem.text = WallpaperConstants.texts6[i];
                } else if (DynamicWallpaperActivity.changesPerDay == 4) {
                    mitem.text = WallpaperConstants.texts4[i];
                } else if (DynamicWallpaperActivity.changesPerDay == 3) {
                    mitem.text = WallpaperConstants.texts3[i];
                } else if (DynamicWallpaperActivity.changesPerDay == 2) {
                    mitem.text = WallpaperConstants.texts2[i];
                }

                wallpaperItems.add(mitem);
            }
        }
        return wallpaperItems;
    }

    /**
     * Writes each slot's label and image path to the log after an update.
     */
    private static void logWallpaperItems() {
        for (WallpaperItem item : wallpaperItems) {
            Log.i("log5", "qtext" + item.text + "url" + item.imageUrl);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("log7", "onActivityResult" + requestCode + resultCode);

        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // data is read only after RESULT_OK, so a cancelled pick never reaches this line.
                Uri selection = data.getData();
                if (selection != null) {
                    // The crop screen saves PNG output, hides the grid and uses the app's colours
                    // for the toolbar, status bar, active widgets and frame.
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDynamic));
                    options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkDynamic));
                    options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimaryDynamic));
                    options.setShowCropGrid(false);
                    options.setToolbarWidgetColor(getResources().getColor(R.color.white));
                    options.setCropFrameColor(getResources().getColor(R.color.colorAccentDynamic));

                    File appCacheDir = null;

                    //if external memory exists and writable, use it
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        appCacheDir = Environment.getExternalStorageDirectory();
                    } else { //otherwise store in app area
                        appCacheDir = this.getCacheDir();

                    }

                    // Crops are written to a DynamicWallpaper/CropImage folder under whichever
                    // base directory was picked above; mkdirs creates the whole path on first use.
                    File sourceImageFile = new File(appCacheDir.getAbsolutePath() + "/DynamicWallpaper/CropImage/");
                    if (!sourceImageFile.exists()) {
                        sourceImageFile.mkdirs();
                    }
                    // A second-resolution timestamp names each crop, so crops made at different
                    // seconds never overwrite each other.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                    String filename = "DynamicWallpaper_" + timeStamp;
                    // Locking the aspect ratio and maximum size to the screen makes the crop match
                    // the display, for example 1080 by 2340 pixels on a screen of that size.
                    UCrop.of(selection, Uri.fromFile(new File(sourceImageFile, filename + ".data")))
                            .withAspectRatio(screenWidth, screenHeight)
                            .withMaxResultSize(screenWidth, screenHeight)
                            .withOptions(options)
                            .start(DynamicWallpaperActivity.this);
                    Log.i("log7", "wh" + screenWidth + screenHeight);
                } else {
                    Toast.makeText(this, "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 69) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    updateWallpaperUrl(resultUri.getPath());
                } else {
                    Toast.makeText(this, "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // A crop failure arrives with UCrop's error result code rather than RESULT_OK, so it is
        // checked on its own after the branches above.
        if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hourly_activity_main);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.mCoordinatorLayout);
        autoChangeHourView = (TextView) findViewById(R.id.TextView_AutoChangeHour);


        // When the user is in the EEA or the location is unknown, the banner request carries the
        // "npa" extra set to "1", which asks AdMob for non-personalised ads; otherwise a plain
        // request is loaded.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdView mAdView = (AdView) findViewById(R.id.adView_banner);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdView mAdView = (AdView) findViewById(R.id.adView_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


        //获得屏幕分辨率
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // On API 14 to 16 the raw size is read through reflection on Display; if that fails,
            // the older getWidth and getHeight values are used.
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                screenWidth = (Integer) mGetRawW.invoke(display);
                screenHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
        } else {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // The count loaded here chooses both the hours label below and which saved slot list is
        // shown.
        changesPerDay = WallpaperStore.getWallpaperNum(getApplicationContext());

        // Integer division maps the count to hours, so 3 gives 8 and selects the every-8-hours
        // label; a count whose quotient is not listed leaves the text unchanged.
        if (24 / changesPerDay == 1) {
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery1Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
        } else if (24 / changesPerDay == 2) {
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery2Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
        } else if (24 / changesPerDay == 3) {
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery3Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
        } else if (24 / changesPerDay == 4) {
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery4Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
        } else if (24 / changesPerDay == 6) {
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery6Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
        } else if (24 / changesPerDay == 8) {
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery8Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
        } else if (24 / changesPerDay == 12) {
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery12Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
        }

        //Tutorial
        if (!getSharedPreferences("Tutorial", MODE_PRIVATE).getBoolean("AlreadyShow", false)) {
            TapTarget countTarget = TapTarget.forView(findViewById(R.id.fab),
                    getResources().getString(R.string.Tutorial));
            countTarget.outerCircleColor(R.color.colorPrimaryDarkDynamic);
            countTarget = countTarget.outerCircleAlpha(.96f);
            countTarget.targetCircleColor(R.color.white);
            countTarget.titleTextSize(16);
            countTarget.titleTextColor(R.color.white);
            countTarget = countTarget.descriptionTextSize(12);
            countTarget.descriptionTextColor(R.color.colorPrimaryDarkDynamic);
            countTarget = countTarget.textTypeface(Typeface.SANS_SERIF);
            countTarget.dimColor(R.color.black);
            countTarget.drawShadow(true);
            countTarget.cancelable(false);
            countTarget.tintTarget(true);
            countTarget.transparentTarget(false);
            countTarget = countTarget.icon(getResources().getDrawable(2131231007));
            countTarget.targetRadius(60);
            TapTargetView.showFor(DynamicWallpaperActivity.this, countTarget, new TapTargetView.Listener() {
                @Override
                public final void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);

                    SharedPreferences settings = getSharedPreferences("Tutorial", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Set only after the target is tapped, so leaving the screen before tapping
                    // shows the tutorial again on the next launch.
                    editor.putBoolean("AlreadyShow", true);

                    editor.apply();

                }
            });

        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Navigation Drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle connects the toolbar's menu button to the drawer, and syncState makes its
        // icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        final DividerDecoration decoration = new DividerDecoration(this);
        recyclerView.addItemDecoration(decoration);

        // The adapter receives the static list itself, so later edits to slot paths appear after
        // notifyDataSetChanged.
        adapter = new WallpaperAdapter(this, loadWallpaperItems("list_size_" + changesPerDay));

        recyclerView.setAdapter(adapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The start button first checks that every slot has an image path and stops at the first
        // slot without one. It then saves the count and opens the system live wallpaper screen for
        // one of the two services, choosing the one that is not found running.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String temptext;
                boolean canStart = true;
                for (WallpaperItem mitem : wallpaperItems) {
                    temptext = mitem.imageUrl;
                    if (temptext == null) { //空指针问题
                        // A null path means this slot was never given a photo, so the message
                        // names the slot's label.
                        Snackbar.make(coordinatorLayout, mitem.text + " " + "Need Choose A Photo", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        canStart = false;
                        break;
                    } else if (temptext.equals("")) {
                        Snackbar.make(coordinatorLayout, "Choose '<WALLPAPER NAME>' from the list to start the Live Wallpaper.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        canStart = false;
                        break;
                    }
                }

                if (canStart) {
                    // The count is written to WallpaperStore's static field and to the
                    // WALLPAPER_NUM_SP preferences. A count picked from the drawer is saved only
                    // here, once the wallpaper is started.
                    WallpaperStore.wallpaperCount = changesPerDay;

                    SharedPreferences settings = getApplicationContext().getSharedPreferences("WALLPAPER_NUM_SP", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("WALLPAPER_NUM", changesPerDay);
                    editor.apply();

                    boolean isLiveWallpaperRunning = false;
                    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // Scans running services for LiveBackPaperService2; a match makes the system
                    // screen offer LiveBackPaperService instead.
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        Log.i("log88", "serviceClass.getName()=" + LiveBackPaperService2.class.getName());
                        if (LiveBackPaperService2.class.getName().equals(service.service.getClassName())) {
                            isLiveWallpaperRunning = true;
                            break;
                        }
                    }

                    if (isLiveWallpaperRunning) {
                        final Intent intent = new Intent(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(DynamicWallpaperActivity.this, LiveBackPaperService.class));
                        startActivity(intent);
                        // pendingAction records which service was offered, and onResume shows the
                        // rate dialog when the user comes back from the system screen.
                        pendingAction = 1;
                    } else {
                        // When the second service is not running, the same scan looks for the
                        // first; a match offers the second service, and if neither runs the first
                        // one is offered.
                        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                            Log.i("log88", "serviceClass.getName()=" + LiveBackPaperService.class.getName());
                            if (LiveBackPaperService.class.getName().equals(service.service.getClassName())) {
                                isLiveWallpaperRunning = true;
                                break;
                            }
                        }

                        if (isLiveWallpaperRunning) {
                            final Intent intent = new Intent(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(DynamicWallpaperActivity.this, LiveBackPaperService2.class));
                            startActivity(intent);
                            pendingAction = 2;
                        } else {
                            final Intent intent = new Intent(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(DynamicWallpaperActivity.this, LiveBackPaperService.class));
                            startActivity(intent);
                            pendingAction = 1;
                        }

                    }

                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hourly_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_close:
                finish();
                return true;
            case R.id.action_trending:
                SupportDialog.showSupportDialog(DynamicWallpaperActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // an interrupted request delivers empty result arrays
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 100);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingAction == 1) {
            RateDialog.showRateDialog(DynamicWallpaperActivity.this);
            pendingAction = 0;
        }


        if (pendingAction == 2) {
            RateDialog.showRateDialog(DynamicWallpaperActivity.this);
            pendingAction = 0;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences settings = getSharedPreferences("SecondUse", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isSecondUse", true);
        editor.apply();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_12) {
            changesPerDay = 2;
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery12Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
            resetAdapter();
        } else if (id == R.id.nav_8) {
            changesPerDay = 3;
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery8Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
            resetAdapter();
        } else if (id == R.id.nav_6) {
            changesPerDay = 4;
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery6Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
            resetAdapter();
        } else if (id == R.id.nav_4) {
            changesPerDay = 6;
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery4Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
            resetAdapter();
        } else if (id == R.id.nav_3) {
            changesPerDay = 8;
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery3Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
            resetAdapter();
        } else if (id == R.id.nav_2) {
            changesPerDay = 12;
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery2Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
            resetAdapter();
        } else if (id == R.id.nav_1) {
            changesPerDay = 24;
            autoChangeHourView.setText(getResources().getString(R.string.ChangeEvery1Hours) + " [" + getResources().getString(R.string.Automatically) + "]");
            resetAdapter();
        } else if (id == R.id.nav_send) {

        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.dynamic");
            Intent shareIntent = Intent.createChooser(sendIntent, "choose one");
            startActivity(shareIntent);
        } else if (id == R.id.nav_star) {
            // Tries the store app's market link first and falls back to the web page when no
            // activity can handle it.
            try {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.example.dynamic"));
                startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.dynamic"));
                startActivity(intent);
            }
        } else if (id == R.id.nav_get_solo) {

            // Launches the other app if it is installed. If the launch fails, including when no
            // launch intent is found, it opens the store listing, again falling back from the
            // market link to the web page.
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.amoledpowerwallpaper");
                startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.example.amoledpowerwallpaper"));
                    startActivity(intent);
                } catch (final ActivityNotFoundException e2) {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.amoledpowerwallpaper"));
                    startActivity(intent);
                }
            }

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}

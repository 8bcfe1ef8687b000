/*
 * Runs an Android live wallpaper that shows one of a stored set of images, chosen by the current
 * hour of day and scaled to cover the whole screen. When an engine is created, the service reads
 * the slice count and the image list from WallpaperStore. The real screen size lives in static
 * fields that every redraw refreshes. Each engine draws through drawFrame, which calls
 * getBackground; that method finds the slice start hour with pickImageIndex, loads the matching
 * file through loadBitmapSafe and loadSourceBitmap, and rescales with scaleToCover only when the
 * hour or the screen size has changed. Redraws are triggered on becoming visible, by a minute-tick
 * receiver when the hour rolls over, by configuration-change broadcasts and from
 * onSharedPreferenceChanged; stopTicking ends the tick-driven work when the surface goes away or
 * the wallpaper is hidden.
 */
package com.tallerel.dynamic.Dynamic.WallpaperService;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.tallerel.dynamic.R;
import com.tallerel.dynamic.Dynamic.list.WallpaperItem;
import com.tallerel.dynamic.Dynamic.store.WallpaperStore;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveBackPaperService extends WallpaperService {

    /**
     * Static, so the service and every engine share these sizes; updateScreenSize rewrites them in
     * onCreate and at the start of each drawFrame, and getBackground and the draw-position math
     * read them.
     */
    public static int  screenWidth;
    public static int  screenHeight;
    /**
     * Filled in onCreateEngine and indexed by slice position in loadSourceBitmap, so it needs at
     * least sliceCount entries; a shorter list makes get throw IndexOutOfBoundsException, which
     * loadBitmapSafe turns into the placeholder image.
     */
    public List<WallpaperItem> imageItems = new ArrayList<>();
    /**
     * Number of equal slices the 24-hour day is split into; the drawing code handles 2, 3, 4, 6,
     * 8, 12 and 24, and any other value leaves no file to load.
     */
    int sliceCount;
    boolean ready;
    /**
     * Picks the fullest size the API level offers: real metrics including system bars on API 17
     * and up, the raw-size Display methods through reflection on API 14 to 16, and plain
     * getWidth/getHeight otherwise or when reflection fails.
     */
    private void updateScreenSize() {
        // Use WindowManager to get the real display size.
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);

            screenWidth =dm.widthPixels;
            screenHeight =dm.heightPixels;
            Log.i("log5","realWidth="+ screenWidth+"realHeight="+ screenHeight);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // These methods are looked up by name at run time; any failure, such as
                // NoSuchMethodException, drops to the catch and the ordinary display size.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth= (Integer) mGetRawW.invoke(display);
                screenHeight= (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                screenWidth = display.getWidth();
                screenHeight =  display.getHeight();
            }
        }else{
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("log5","service onCreate");
         updateScreenSize();
    }


    @Override
    public Engine onCreateEngine() {
        Log.i("log5","service onCreateEngine");
        // The stored image list is keyed by slice count, so a count of 4 reads "list_size_4"; both
        // values are reread each time an engine is created, so a new engine sees the latest stored
        // set.
        sliceCount= WallpaperStore.getWallpaperNum(getApplicationContext());
        imageItems =
                WallpaperStore.loadItems(getApplicationContext(), "list_size_" + sliceCount);
        ready = true;
        return new WallpaperEngine();
    }

    /**
     * Keeps the decoded and scaled bitmaps between frames, so redraws within the same hour and
     * screen size reuse them instead of decoding the file again.
     */
    public final class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Created with the engine, so posts run on the looper of the thread that built it; only
         * drawRunnable is posted to it.
         */
        private final Handler handler = new Handler();
        /**
         * Non-null only while registered; stopTicking unregisters it and clears the field, so a
         * second call does not unregister twice.
         */
        private BroadcastReceiver timeTickReceiver = null;

        /**
         * Fraction of the overflow placed to the left of and above the screen; 0.5 centres the
         * cover-scaled bitmap and crops equally on both sides.
         */
        private float horizontalAlign = 0.5f;
        private float verticalAlign = 0.5f;

        // Cached bitmaps, rebuilt only when the hour or the screen size changes
        private Bitmap sourceBitmap = null;
        private Bitmap scaledBitmap = null;
        /**
         * -1 never equals an hour from 0 to 23 or a real size, so the first getBackground call
         * loads and scales.
         */
        private int lastHour = -1;
        private int lastScreenWidth = -1;
        private int lastScreenHeight = -1;

        private final Runnable drawRunnable = new Runnable() {
            public final void run() {
                drawFrame();
            }
        };


        public WallpaperEngine() {
        }

        /**
         * Called when the surface is destroyed or the wallpaper becomes hidden; the orientation
         * receiver stays registered and is removed only in onDestroy.
         */
        private void stopTicking() {
            handler.removeCallbacks(drawRunnable);
            if (timeTickReceiver != null) {
                LiveBackPaperService.this.unregisterReceiver(timeTickReceiver);
                timeTickReceiver = null;
            }
        }

        /**
         * Turns the slice start hour from pickImageIndex into a position in imageItems, with each
         * slice lasting 24/sliceCount hours. For example, with 8 slices, hour 17 gives start 15,
         * which lands in the ">= 15" branch and item 5. The result replaces sourceBitmap.
         */
        private void loadSourceBitmap(int hour) {
            int index = pickImageIndex(hour);
            File imageFile;
            if(sliceCount==2){
                if (index >= 12) {
                    imageFile =
                            new File(imageItems.get( 1).imageUrl);

                }else if(index >= 0){
                    imageFile =
                            new File(imageItems.get( 0).imageUrl);
                }else{
                    imageFile=null;
                }
            }else if(sliceCount==3){
                if (index >= 16) {
                    imageFile =
                            new File(imageItems.get( 2).imageUrl);
                } else if(index >= 8){
                    imageFile =
                            new File(imageItems.get( 1).imageUrl);
                }else if(index >= 0){
                    imageFile =
                            new File(imageItems.get( 0).imageUrl);
                }else{
                    imageFile=null;
                }


            }else if(sliceCount==4){
                if (index >= 18) {
                    imageFile =
                        new File(imageItems.get( 3).imageUrl);
                } else if (index >= 12) {
                    imageFile =
                            new File(imageItems.get( 2).imageUrl);
                } else  if (index >= 6) {
                    imageFile =
                            new File(imageItems.get( 1).imageUrl);
                } else if(index >= 0){
                    imageFile =
                            new File(imageItems.get( 0).imageUrl);
                }else{
                    imageFile=null;
                }


            }else if(sliceCount==6){
                if (index >= 20) {
                    imageFile =
                                new File(imageItems.get( 5).imageUrl);
                } else  if (index >= 16) {
                    imageFile =
                            new File(imageItems.get( 4).imageUrl);
                } else  if (index >= 12) {

                    imageFile =
                            new File(imageItems.get( 3).imageUrl);
                }else  if (index >= 8) {
                    imageFile =
                            new File(imageItems.get( 2).imageUrl);
                }else  if (index >= 4) {
                    imageFile =
                            new File(imageItems.get( 1).imageUrl);
                }else if(index >= 0){
                    imageFile =
                            new File(imageItems.get( 0).imageUrl);
                }else{
                    imageFile=null;
                }

            }else if(sliceCount==8){
                if (index >= 21) {
                    imageFile =
                            new File(imageItems.get( 7).imageUrl);
                } else  if (index >= 18) {
                    imageFile =
                            new File(imageItems.get( 6).imageUrl);
                } else  if (index >= 15) {
                    imageFile =
                            new File(imageItems.get(5).imageUrl);

                }else  if (index >= 12) {
                    imageFile =
                            new File(imageItems.get(4).imageUrl);
                }else  if (index >= 9) {
                    imageFile =
                            new File(imageItems.get( 3).imageUrl);
                }else  if (index >= 6) {
                    imageFile =
                            new File(imageItems.get( 2).imageUrl);

                }else  if (index >= 3) {
                    imageFile =
                            new File(imageItems.get(1).imageUrl);
                }else if(index >= 0){
                    imageFile =
                            new File(imageItems.get( 0).imageUrl);
                }else{
                    imageFile=null;
                }

            }else if(sliceCount==12){

                if (index >= 22) {
                    imageFile =
                            new File(imageItems.get( 11).imageUrl);
                } else  if (index >= 20) {
                    imageFile =
                            new File(imageItems.get( 10).imageUrl);
                } else  if (index >= 18) {
                    imageFile =
                            new File(imageItems.get( 9).imageUrl);

                }else  if (index >= 16) {
                    imageFile =
                            new File(imageItems.get( 8).imageUrl);

                }else  if (index >= 14) {
                    imageFile =
                            new File(imageItems.get( 7).imageUrl);
                }else  if (index >= 12) {
                    imageFile =
                            new File(imageItems.get( 6).imageUrl);
                }else  if (index >= 10) {
                    imageFile =
                            new File(imageItems.get( 5).imageUrl);
                }else  if (index >= 8) {
                    imageFile =
                            new File(imageItems.get( 4).imageUrl);

                }else  if (index >= 6) {
                    imageFile =
                            new File(imageItems.get( 3).imageUrl);
                }else  if (index >= 4) {
                    imageFile =
                            new File(imageItems.get( 2).imageUrl);
                }else  if (index >= 2) {
                    imageFile =
                            new File(imageItems.get( 1).imageUrl);
                }else if(index >= 0){
                    imageFile =
                            new File(imageItems.get( 0).imageUrl);
                }else{
                    imageFile=null;
                }


            }else if(sliceCount==24){
                // With 24 slices the start hour matches the list position, so it is used directly.
                imageFile =
                        new File(imageItems.get( index).imageUrl);




            }else{
                // An unhandled slice count leaves imageFile null, so getAbsolutePath below throws
                // NullPointerException, which loadBitmapSafe catches and replaces with the
                // placeholder image.
                imageFile=null;
            }

            BitmapFactory.Options options = new  BitmapFactory.Options();
            // BitmapFactory returns null rather than throwing when the file is missing or cannot
            // be decoded; getBackground then falls back to the placeholder resource.
            sourceBitmap = BitmapFactory.decodeFile( imageFile.getAbsolutePath(),  options);
        }

        /**
         * Returns the start hour of the slice holding hour, that is, the largest multiple of
         * 24/sliceCount not above it; with 3 slices, hour 10 gives 8. A slice count not listed
         * here falls through to 0.
         */
        private int pickImageIndex(int hour) {
            if(sliceCount==2){
                if (hour >= 12) {
                    return 12;
                }else if(hour >= 0){
                    return 0;
                }
            }else if(sliceCount==3){
                if (hour >= 16) {
                    return 16;
                } else if(hour >= 8){
                    return 8;
                }else if(hour >= 0){
                    return 0;
                }
            }else if(sliceCount==4){
                if (hour >= 18) {
                    return 18;
                } else 	if (hour >= 12) {
                    return 12;
                } else  if (hour >= 6) {
                    return 6;
                } else if(hour >= 0){
                    return 0;
                }
            }else if(sliceCount==6){
                if (hour >= 20) {
                    return 20;
                } else if (hour >= 20) {
                    return 20;
                } else if (hour >= 16) {
                    return 16;
                } else  if (hour >= 12) {
                    return 12;
                } else if (hour >= 8) {
                    return 8;
                } else if (hour >= 4) {
                    return 4;
                } else if (hour >= 0) {
                    return 0;
                }
            }else if(sliceCount==8){
                if (hour >= 21) {
                    return 21;
                } else  if (hour >= 18) {
                    return 18;
                } else  if (hour >= 15) {
                    return 15;
                } else if (hour >= 12) {
                    return 12;
                } else  if (hour >= 9) {
                    return 9;
                } else if (hour >= 6) {
                    return 6;
                } else if (hour >= 3) {
                    return 3;
                } else if (hour >= 0) {
                    return 0;
                }
            }else if(sliceCount==12){
                if (hour >= 22) {
                    return 22;
                } else if (hour >= 20) {
                    return 20;
                } else if (hour >= 18) {
                    return 18;
                } else if (hour >= 16) {
                    return 16;
                } else if (hour >= 14) {
                    return 14;
                } else if (hour >= 12) {
                    return 12;
                } else if (hour >= 10) {
                    return 10;
                } else if (hour >= 8) {
                    return 8;
                } else if (hour >= 6) {
                    return 6;
                } else if (hour >= 4) {
                    return 4;
                } else if (hour >= 2) {
                    return 2;
                } else if (hour >= 0) {
                    return 0;
                }
            }else if(sliceCount==24){
                if (hour >= 23) {
                    return 23;
                } else if (hour >= 22) {
                    return 22;
                } else if (hour >= 21) {
                    return 21;
                } else if (hour >= 20) {
                    return 20;
                } else 	if (hour >= 19) {
                    return 19;
                } else if (hour >= 18) {
                    return 18;
                } else if (hour >= 17) {
                    return 17;
                } else 	if (hour >= 16) {
                    return 16;
                } else  if (hour >= 15) {
                    return 15;
                } else  if (hour >= 14) {
                    return 14;
                } else  if (hour >= 13) {
                    return 13;
                } else  if (hour >= 12) {
                    return 12;
                } else if (hour >= 11) {
                    return 11;
                } else if (hour >= 10) {
                    return 10;
                } else if (hour >= 9) {
                    return 9;
                } else if (hour >= 8) {
                    return 8;
                } else if (hour >= 7) {
                    return 7;
                } else if (hour >= 6) {
                    return 6;
                } else if (hour >= 5) {
                    return 5;
                } else if (hour >= 4) {
                    return 4;
                } else if (hour >= 3) {
                    return 3;
                } else if (hour >= 2) {
                    return 2;
                } else if (hour > 0) {
                    return 1;
                }
            }



            return 0;
        }

        /**
         * Returns the screen-sized cover bitmap for the current hour, rebuilding cached bitmaps
         * only when the hour or the screen size differs from the last call.
         */
        private Bitmap getBackground(Resources res) {
            Log.i("log5","omg,getBackground");
            int widthPixels = screenWidth;
            int heightPixels = screenHeight;

            // currentHour runs from 0 to 23 in the device's default time zone.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            Log.i("log5","omg,getBackground"+" l="+ lastHour+"c="+currentHour);

            // lastHour still holds the previous hour here, and the rescale check below repeats the
            // same comparison, so lastHour must change only after both checks; otherwise a newly
            // loaded source would not be rescaled.
            if (this.lastHour != currentHour) {
                loadBitmapSafe(currentHour,res);
            }

            Log.i("log5","omg,getBackground"+" l="+this.lastScreenWidth+"c="+widthPixels);

            // Covers a null from decodeFile, so scaleToCover gets a bitmap to measure.
            if (this.sourceBitmap == null) {
                this.sourceBitmap = BitmapFactory.decodeResource(res, R.drawable.image_not_found);
            }

            // A rotation changes width and height without changing the hour, so the scaled copy is
            // rebuilt from the cached source without rereading the file.
            if ((this.lastHour != currentHour) || (this.lastScreenWidth != widthPixels) || (this.lastScreenHeight != heightPixels)) {
                this.scaledBitmap = scaleToCover(this.sourceBitmap, widthPixels, heightPixels);
                this.lastHour = currentHour;
                this.lastScreenWidth = widthPixels;
                this.lastScreenHeight = heightPixels;
            }

            return this.scaledBitmap;
        }

        /**
         * Scales both axes by the larger of the two ratios, so the result fills both target sides
         * and overflows on one. For example, 1000x2000 onto 1080x2340 gives ratios 1.08 and 1.17;
         * 1.17 wins, the result is 1170x2340, and drawFrame centres it by drawing at x = -45.
         */
        private static Bitmap scaleToCover(Bitmap bitmap, float targetWidth, float targetHeight) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            float scaleX = targetWidth / bitmapWidth;
            float scaleY = targetHeight / bitmapHeight;
            float scaleFactor = Math.max(scaleX, scaleY);

            Log.i("AOA","bitmapWidth="+bitmapWidth+"bitmapHeight="+bitmapHeight);
            Log.i("AOA","displayWidth="+targetWidth+"displayHeight="+targetHeight);

            int newBitmapWidth = (int)(scaleFactor * bitmapWidth);
            int newBitmapHeight = (int)(scaleFactor * bitmapHeight);

            Bitmap result = Bitmap.createBitmap(newBitmapWidth, newBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Matrix matrix = new Matrix();
            matrix.preScale(scaleFactor, scaleFactor);

            Paint paint = new Paint();
            // Filtering smooths the resampled pixels when the bitmap is enlarged or shrunk.
            paint.setFilterBitmap(true);

            canvas.drawBitmap(bitmap, matrix, paint);

            return result;
        }

        /**
         * Wraps loadSourceBitmap so that a missing list entry (IndexOutOfBoundsException) or a
         * null file (NullPointerException) yields the bundled placeholder image instead of ending
         * the draw with an exception.
         */
        private void loadBitmapSafe(int hour, Resources res) {
            try {
                this.loadSourceBitmap(hour);
            } catch (IndexOutOfBoundsException e) {
                this.sourceBitmap = BitmapFactory.decodeResource(res, R.drawable.image_not_found);

                Log.i("VVV","IndexOutOfBoundsException");
            } catch (NullPointerException e) {
                this.sourceBitmap = BitmapFactory.decodeResource(res, R.drawable.image_not_found);

                Log.i("VVV","NullPointerException");
            }


        }

        @Override
        public void onDestroy() {

            // Both are set together only when onVisibilityChanged registers the orientation
            // receiver, so this removes that one registration.
            if(orientationReceiver!=null&&orientationFilter!=null){
                LiveBackPaperService.this.unregisterReceiver(orientationReceiver);
                    this.orientationReceiver=null;
                    orientationFilter=null;
                Log.i("log5","mOrientationBroadcastReceiver onDestroy");
            }
            super.onDestroy();

            Log.i("AOA","service onDestroy");
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            drawFrame();
            Log.i("log5","omg,sharedPreferences"+sharedPreferences+s);

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // With no surface left to draw on, pending draws and the minute tick are stopped.
            this.stopTicking();
        }

        /**
         * On a configuration change it posts two delayed redraws, 350 ms and 2000 ms later, in
         * either orientation; each drawFrame rereads the screen size, so new dimensions make
         * getBackground rescale.
         */
        public BroadcastReceiver orientationReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawFrame();

                            }
                        }, 350);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawFrame();
                            }
                        }, 2000);



                    } else {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawFrame();
                                  }
                        }, 350);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawFrame();
                            }
                        }, 2000);

                          }  }}};
        /**
         * Also serves as a registration flag: null means orientationReceiver is not registered.
         */
        IntentFilter orientationFilter ;
        /**
         * Each time the wallpaper becomes visible, a new tick receiver is created and registered;
         * the hidden branch unregisters it through stopTicking.
         */
        @SuppressLint("UnspecifiedRegisterReceiverFlag")
        @Override
        public void onVisibilityChanged(boolean isVisible) {
            Log.i("AOA","omg,onVisibilityChanged");
            if (isVisible) {
                Log.i("AOA","omg,visible");
                // Queues the first draw on the handler instead of drawing inside this callback.
                handler.post(drawRunnable);

               IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
                filter.matchAction("android.intent.action.TIME_SET");
                filter.matchAction("android.intent.action.TIMEZONE_CHANGED");
                this.timeTickReceiver = new BroadcastReceiver() {
                    // Set when the receiver is created, so the first tick redraws only if the hour
                    // has already rolled over since the wallpaper became visible.
                    private int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int current = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        Log.i("AOA","omg,ACTION_TIME_CHANGED");
                        // Ticks arrive once a minute, and redrawing only when the hour differs
                        // limits canvas locks to one per hour change.
                        if (this.hour != current) {
                            drawFrame();
                        }

                        this.hour = current;

                    }


                };
                LiveBackPaperService.this.registerReceiver(this.timeTickReceiver, filter);


                //屏幕旋轉廣播
                if(orientationFilter==null){
                    orientationFilter = new IntentFilter();
                    orientationFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                    LiveBackPaperService.this.registerReceiver(orientationReceiver, orientationFilter);
                }


                return ;
            }
            Log.i("AOA","omg,invisible");
            stopTicking();
        }

        /**
         * Draws one frame: refreshes the screen size, paints black, then places the cover bitmap
         * offset by the alignment fractions.
         */
        public final void drawFrame() {
            Log.i("AOA","omg,draw");
            updateScreenSize();
            SurfaceHolder surfaceHolder = this.getSurfaceHolder();
            Canvas canvas = null;

            // The preview always uses centred placement.
            if (this.isPreview()) {
                this.verticalAlign = 0.5f;
                this.horizontalAlign = 0.5f;
            }

            try {
                // lockCanvas returns null when the surface is not ready, and the frame is then
                // skipped.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    // Black shows wherever the bitmap does not reach.
                    canvas.drawColor(Color.BLACK);
                    Resources res = LiveBackPaperService.this.getResources();
                    Bitmap background = this.getBackground(res);


                    // The overflow is zero or negative for a cover-scaled bitmap, so the bitmap
                    // shifts left or up; with 0.5 the crop is split evenly.
                    float xPosition = (screenWidth - background.getWidth()) * this.horizontalAlign;
                    float yPosition = (screenHeight - background.getHeight()) * this.verticalAlign;

                    Log.i("W3W3W","background.getWidth()"+background.getWidth()+" background.getHeight()"+background.getHeight());
                    Log.i("W3W3W","realWidth"+screenWidth+" realHeight"+screenHeight);
                    Log.i("W3W3W","x"+xPosition+" y="+yPosition);

                    canvas.drawBitmap(background, xPosition, yPosition, null);

                }
            }catch(NullPointerException e) {
                // Skip this frame when no background could be drawn.
            }finally {
                // Only a canvas that was actually locked may be posted back.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }

            }

            // Drops any drawRunnable still queued, such as the one from onVisibilityChanged,
            // because this frame is already current.
            this.handler.removeCallbacks(this.drawRunnable);
        }

    }

}

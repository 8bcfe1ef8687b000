/*
 * Live wallpaper that shows one image from a stored list, picked by the current hour of the day.
 * onCreateEngine reads the image count and the item list from WallpaperStore into service fields
 * that LiveEngine reads. When the wallpaper becomes visible, the engine posts a redraw and
 * registers a clock receiver and a configuration receiver. draw locks the surface and asks
 * getBackground for a bitmap, which decodes a new file only when the hour changes and rescales
 * only when the hour or screen size changes. The bitmap is drawn at offsets from alignX and
 * alignY, so it is centered on the screen.
 */
package com.tallerel.dynamic.Dynamic.WallpaperService;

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

public class LiveBackPaperService2 extends WallpaperService {
	/**
	 * Images in hour order; loadHourBitmap indexes it by the bucket that bucketHour returns, so
	 * index 0 is the one starting at midnight.
	 */
	public List<WallpaperItem> wallpaperItems = new ArrayList<WallpaperItem>();
	/**
	 * Number of images expected; it selects which bucket table bucketHour and loadHourBitmap use.
	 */
	int listSize;
	boolean ready;

	/**
	 * Physical display size in pixels, shared by every engine and overwritten on each draw through
	 * updateScreenSize.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Fills screenWidth and screenHeight using the best size source the platform offers, trying
	 * newer APIs first.
	 */
	private void updateScreenSize() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// getRealMetrics reports the full display, including areas taken by system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			final DisplayMetrics metrics = new DisplayMetrics();
			display.getRealMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			Log.i("log5", "realWidth=" + screenWidth + "realHeight=" + screenHeight);
			return;
		}
		// Reads the raw size through reflection; any failure drops to the plain getWidth/getHeight
		// fallback below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				screenWidth = (Integer) mGetRawW.invoke(display);
				screenHeight = (Integer) mGetRawH.invoke(display);
				return;
			} catch (Exception e) {
			}
		}
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * One wallpaper instance; it owns the redraw scheduling, both broadcast receivers and the
	 * cached bitmaps.
	 */
	public final class LiveEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		private final Handler handler = new Handler();
		/**
		 * Fractions of the leftover space placed left of and above the image; 0.5 centers it.
		 */
		private float alignX = 0.5f;
		private float alignY = 0.5f;
		/**
		 * Unscaled image for the current hour; scaledBackground is derived from it by
		 * getBackground.
		 */
		private Bitmap background = null;
		private Bitmap scaledBackground = null;
		/**
		 * Start at -1 so the first getBackground call always loads and scales, because no real
		 * hour or size equals -1.
		 */
		private int lastHour = -1;
		private int lastWidth = -1;
		private int lastHeight = -1;

		/**
		 * Non-null only while orientationReceiver is registered, so it doubles as the registration
		 * flag that onDestroy checks.
		 */
		IntentFilter configFilter;

		/**
		 * Cancels any queued redraw and stops clock updates; the configuration receiver stays
		 * registered until onDestroy.
		 */
		private void unregisterReceivers() {
			handler.removeCallbacks(redrawTask);

			if (timeReceiver != null) {
				unregisterReceiver(timeReceiver);
				timeReceiver = null;
			}
		}

		// 加载背景图片
		private void loadHourBitmap(int hour) {
			// Map the hour to its bucket start, then pick the list index for that bucket. Example
			// with listSize 4 and hour 14: bucket 12, so the item at index 2. With a listSize
			// outside 2, 3, 4, 6, 8, 12 and 24, bitmapFile stays null and getAbsolutePath throws,
			// which loadBackgroundForHour catches.
			int hourInFile = bucketHour(hour);
			File bitmapFile = null;
			if (listSize == 2) {
				if (hourInFile >= 12) {
					bitmapFile = new File(wallpaperItems.get(1).imageUrl);
				}
				else {
					if (hourInFile >= 0) {
						bitmapFile = new File(wallpaperItems.get(0).imageUrl);
					}
				}
			} else if (listSize == 3) {
				if (hourInFile >= 16) {
					bitmapFile = new File(wallpaperItems.get(2).imageUrl);
				}
				else if (hourInFile >= 8) {
					bitmapFile = new File(wallpaperItems.get(1).imageUrl);
				}
				else if (hourInFile >= 0) {
					bitmapFile = new File(wallpaperItems.get(0).imageUrl);
				}
			} else if (listSize == 4) {
				if (hourInFile >= 18) {
					bitmapFile = new File(wallpaperItems.get(3).imageUrl);
				}
				else if (hourInFile >= 12) {
					bitmapFile = new File(wallpaperItems.get(2).imageUrl);
				}
				else if (hourInFile >= 6) {
					bitmapFile = new File(wallpaperItems.get(1).imageUrl);
				}
				else if (hourInFile >= 0) {
					bitmapFile = new File(wallpaperItems.get(0).imageUrl);
				}
			} else if (listSize == 6) {
				if (hourInFile >= 20) {
					bitmapFile = new File(wallpaperItems.get(5).imageUrl);
				}
				else if (hourInFile >= 16) {
					bitmapFile = new File(wallpaperItems.get(4).imageUrl);
				}
				else if (hourInFile >= 12) {
					bitmapFile = new File(wallpaperItems.get(3).imageUrl);
				}
				else if (hourInFile >= 8) {
					bitmapFile = new File(wallpaperItems.get(2).imageUrl);
				}
				else if (hourInFile >= 4) {
					bitmapFile = new File(wallpaperItems.get(1).imageUrl);
				} else if (hourInFile >= 0) {
					bitmapFile = new File(wallpaperItems.get(0).imageUrl);
				}
			} else if (listSize == 8) {
				if (hourInFile >= 21) {
					bitmapFile = new File(wallpaperItems.get(7).imageUrl);
				} else if (hourInFile >= 18) {
					bitmapFile = new File(wallpaperItems.get(6).imageUrl);
				} else if (hourInFile >= 15) {
					bitmapFile = new File(wallpaperItems.get(5).imageUrl);
				}
				else if (hourInFile >= 12) {
					bitmapFile = new File(wallpaperItems.get(4).imageUrl);
				}
				else if (hourInFile >= 9) {
					bitmapFile = new File(wallpaperItems.get(3).imageUrl);
				}
				else if (hourInFile >= 6) {
					bitmapFile = new File(wallpaperItems.get(2).imageUrl);
				}
				else if (hourInFile >= 3) {
					bitmapFile = new File(wallpaperItems.get(1).imageUrl);
				} else if (hourInFile >= 0) {
					bitmapFile = new File(wallpaperItems.get(0).imageUrl);
				}
			} else if (listSize == 12) {
				if (hourInFile >= 22) {
					bitmapFile = new File(wallpaperItems.get(11).imageUrl);
				} else if (hourInFile >= 20) {
					bitmapFile = new File(wallpaperItems.get(10).imageUrl);
				} else if (hourInFile >= 18) {
					bitmapFile = new File(wallpaperItems.get(9).imageUrl);
				} else if (hourInFile >= 16) {
					bitmapFile = new File(wallpaperItems.get(8).imageUrl);
				} else if (hourInFile >= 14) {
					bitmapFile = new File(wallpaperItems.get(7).imageUrl);
				}
				else if (hourInFile >= 12) {
					bitmapFile = new File(wallpaperItems.get(6).imageUrl);
				}
				else if (hourInFile >= 10) {
					bitmapFile = new File(wallpaperItems.get(5).imageUrl);
				}
				else if (hourInFile >= 8) {
					bitmapFile = new File(wallpaperItems.get(4).imageUrl);
				}
				else if (hourInFile >= 6) {
					bitmapFile = new File(wallpaperItems.get(3).imageUrl);
				} else if (hourInFile >= 4) {
					bitmapFile = new File(wallpaperItems.get(2).imageUrl);
				} else if (hourInFile >= 2) {
					bitmapFile = new File(wallpaperItems.get(1).imageUrl);
				} else if (hourInFile >= 0) {
					bitmapFile = new File(wallpaperItems.get(0).imageUrl);
				}
			} else if (listSize == 24) {
				// With 24 images the bucket equals the hour itself, so it is the index directly.
				bitmapFile = new File(wallpaperItems.get(hourInFile).imageUrl);

			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// decodeFile yields null for an unreadable file, and getBackground then substitutes
			// the not-found image.
			background = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
		}

		/**
		 * Returns the first hour of the slot that contains hour, with slots of 24 / listSize
		 * hours. Example with listSize 8 and hour 17: 17 >= 15, so 15 is returned. Any other
		 * listSize falls through to 0.
		 */
		private int bucketHour(int hour) {
			if (listSize == 2) {
				if (hour >= 12) {
					return 12;
				}
				if (hour >= 0) {
					return 0;
				}
			} else if (listSize == 3) {

				if (hour >= 16) {
					return 16;
				}
				if (hour >= 8) {
					return 8;
				}
				if (hour >= 0) {
					return 0;
				}

			} else if (listSize == 4) {
				if (hour >= 18) {
					return 18;
				}
				if (hour >= 12) {
					return 12;
				}
				if (hour >= 6) {
					return 6;
				}
				if (hour >= 0) {
					return 0;
				}
			} else if (listSize == 6) {
				if (hour >= 20) {
					return 20;
				}
				if (hour >= 20) {
					return 20;
				}
				if (hour >= 16) {
					return 16;
				}
				if (hour >= 12) {
					return 12;
				}
				if (hour >= 8) {
					return 8;
				}
				if (hour >= 4) {
					return 4;
				}
				if (hour >= 0) {
					return 0;
				}

			} else if (listSize == 8) {
				if (hour >= 21) {
					return 21;
				}
				if (hour >= 18) {
					return 18;
				}
				if (hour >= 15) {
					return 15;
				}
				if (hour >= 12) {
					return 12;
				}
				if (hour >= 9) {
					return 9;
				}
				if (hour >= 6) {
					return 6;
				}
				if (hour >= 3) {
					return 3;
				}
				if (hour >= 0) {
					return 0;
				}
			}

			else if (listSize == 12) {
				if (hour >= 22) {
					return 22;
				}
				if (hour >= 20) {
					return 20;
				}
				if (hour >= 18) {
					return 18;
				}
				if (hour >= 16) {
					return 16;
				}
				if (hour >= 14) {
					return 14;
				}
				if (hour >= 12) {
					return 12;
				}
				if (hour >= 10) {
					return 10;
				}
				if (hour >= 8) {
					return 8;
				}
				if (hour >= 6) {
					return 6;
				}
				if (hour >= 4) {
					return 4;
				}
				if (hour >= 2) {
					return 2;
				}
				if (hour >= 0) {
					return 0;
				}
			} else if (listSize == 24) {

				if (hour >= 23) {
					return 23;
				}
				if (hour >= 22) {
					return 22;
				}
				if (hour >= 21) {
					return 21;
				}
				if (hour >= 20) {
					return 20;
				}
				if (hour >= 19) {
					return 19;
				}
				if (hour >= 18) {
					return 18;
				}
				if (hour >= 17) {
					return 17;
				}
				if (hour >= 16) {
					return 16;
				}
				if (hour >= 15) {
					return 15;
				}
				if (hour >= 14) {
					return 14;
				}
				if (hour >= 13) {
					return 13;
				}
				if (hour >= 12) {
					return 12;
				}
				if (hour >= 11) {
					return 11;
				}
				if (hour >= 10) {
					return 10;
				}
				if (hour >= 9) {
					return 9;
				}
				if (hour >= 8) {
					return 8;
				}
				if (hour >= 7) {
					return 7;
				}
				if (hour >= 6) {
					return 6;
				}
				if (hour >= 5) {
					return 5;
				}
				if (hour >= 4) {
					return 4;
				}
				if (hour >= 3) {
					return 3;
				}
				if (hour >= 2) {
					return 2;
				}
				// Only hour 1 reaches this check, and hour 0 falls through to the final return 0.
				if (hour > 0) {
					return 1;
				}
			}
			return 0;
		}

		/**
		 * Returns the screen-filling bitmap. It decodes only on an hour change and rescales on an
		 * hour or screen-size change, so a rotation reuses the decoded image.
		 */
		private Bitmap getBackground(Resources res) {
			Log.i("log5", "omg,getBackground");
			int w = screenWidth;
			int h = screenHeight;
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			Log.i("log5", "omg,getBackground l=" + lastHour + "c=" + hour);
			if (lastHour != hour) {
				// This runs on every hour change, even when the new hour falls in the same bucket,
				// so the same file may be decoded again.
				loadBackgroundForHour(hour, res);
			}
			Log.i("log5", "omg,getBackground l=" + lastWidth + "c=" + w);
			// Covers both a failed decode and a listSize of zero.
			if (background == null) {
				background = BitmapFactory.decodeResource(res, R.drawable.image_not_found);
			}
			// lastHour is updated only here, after scaling, so a new hour triggers both the reload
			// above and this rescale.
			if (lastHour != hour || lastWidth != w || lastHeight != h) {
				scaledBackground = scaleToFill(background, w, h);
				lastHour = hour;
				lastWidth = w;
				lastHeight = h;
			}

			return scaledBackground;

		}

		/**
		 * Scales the image uniformly so that it covers both dimensions, and the overflowing side
		 * is cropped by the offsets in draw.
		 */
		private static Bitmap scaleToFill(Bitmap source, float dw, float dh) {
			// figure out limiting dimension
			float sw = source.getWidth();
			float sh = source.getHeight();
			float sf = dw / sw;
			// The larger ratio wins. Example: a 1000x2000 image on a 1080x1920 screen gives
			// max(1.08, 0.96) = 1.08, for a 1080x2160 result.
			sf = Math.max(sf, dh / sh);

			Log.i("W3W3W", "bitmapWidth=" + sw + "bitmapHeight=" + sh);
			Log.i("W3W3W", "displayWidth=" + dw + "displayHeight=" + dh);
			Bitmap scaledBmp = Bitmap.createBitmap((int) (sw * sf), (int) (sh * sf), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaledBmp);

			Matrix mat = new Matrix();
			mat.preScale(sf, sf);

			Paint paint = new Paint();
			paint.setFilterBitmap(true);

			canvas.drawBitmap(source, mat, paint);

			return scaledBmp;
		}

		// 加载符合当前小时的图片
		private void loadBackgroundForHour(int hour, Resources res) {
			// Any bad index or missing file becomes the bundled not-found image, so draw always
			// has a bitmap.
			try {
				loadHourBitmap(hour);
			} catch (IndexOutOfBoundsException e) {
				background = BitmapFactory.decodeResource(res, R.drawable.image_not_found);
				Log.i("VVV", "IndexOutOfBoundsException");
			} catch (NullPointerException e) {
				background = BitmapFactory.decodeResource(res, R.drawable.image_not_found);
				Log.i("VVV", "NullPointerException");
			}
		}

		/**
		 * Posted when the wallpaper becomes visible; draw removes it again once it has drawn.
		 */
		private final Runnable redrawTask = new Runnable() {
			@Override
			public final void run() {
				draw();
			}
		};

		public BroadcastReceiver orientationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, final Intent intent) {
				// Both orientations schedule the same pair of redraws. Because draw re-reads the
				// screen size, they repaint with the dimensions reported at 350 ms and again at 2
				// s after the change.
				if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								draw();
							}
						}, 350);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								draw();
							}
						}, 2000);

					} else {

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								draw();
							}
						}, 350);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								draw();
							}
						}, 2000);

					}
				}
			}
		};

		@Override
		public final void onDestroy() {
			// Unregisters only if onVisibilityChanged registered the receiver, then clears both
			// fields so a second call does nothing.
			if (orientationReceiver != null && configFilter != null) {
				unregisterReceiver(orientationReceiver);
				orientationReceiver = null;
				configFilter = null;
				Log.i("log5", "mOrientationBroadcastReceiver onDestroy");
			}
			super.onDestroy();
			Log.i("log5", "service onDestroy");
		}

		@Override
		public final void onSharedPreferenceChanged(
				android.content.SharedPreferences sharedPreferences,
				String key) {
			// Redraws on any key change without checking which key changed.
			draw();
			Log.i("log5", "omg,sharedPreferences" + sharedPreferences + key);
		}

		@Override
		public final void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops clock updates and pending redraws once there is no surface to draw on.
			unregisterReceivers();
		}

		@Override
		public final void onVisibilityChanged(boolean visible) {
			Log.i("log5", "omg,onVisibilityChanged");
			if (visible) {
				Log.i("log5", "omg,visible");
				// Draws right away, because the clock receiver below only redraws on an hour
				// change.
				handler.post(redrawTask);
				IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				// Register for clock ticks
				timeReceiver = new BroadcastReceiver() {
					// Own hour tracker, separate from the engine's lastHour and set when the
					// receiver is created.
					private int lastHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

					@Override
					public void onReceive(Context context, Intent intent) {
						int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

						Log.i("log5", "omg,ACTION_TIME_CHANGED");
						// Time ticks arrive every minute, but drawing happens only when the hour
						// rolls over or a time or zone change moves it.
						if (lastHour != hour) {
							draw();
						}

						lastHour = hour;
					}
				};
				registerReceiver(timeReceiver, filter);
				// The configuration receiver is registered at most once, because configFilter
				// stays non-null until onDestroy.
				if (configFilter == null) {
					configFilter = new IntentFilter();
					configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
					registerReceiver(orientationReceiver, configFilter);
				}
			} else {
				Log.i("log5", "omg,invisible");
				unregisterReceivers();
			}
		}

		private BroadcastReceiver timeReceiver = null;

		public final void draw() {

			Log.i("log5", "omg,draw");
			// Refreshes the size on every frame so that getBackground notices rotations through
			// lastWidth and lastHeight.
			updateScreenSize();

			// The preview always centers the image.
			if (isPreview()) {
				alignX = 0.5f;
				alignY = 0.5f;
			}

			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;

			try {
				// If lockCanvas returns null, the next line throws. The NullPointerException is
				// caught, and finally skips the unlock because c is still null.
				c = holder.lockCanvas();
				// Black fill shows wherever the bitmap does not reach.
				c.drawColor(Color.BLACK);
				final Resources res = getResources();
				Bitmap bg = getBackground(res);

				// Calculate x and y offset
				final float x = (screenWidth - bg.getWidth()) * alignX;
				// Offsets are zero or negative for a bitmap that fills the screen. Example: (1920
				// - 2160) * 0.5 = -120, which crops 120 pixels from the top and from the bottom.
				final float y = (screenHeight - bg.getHeight()) * alignY;
				Log.i("W3W3W", "x" + x + " y=" + y);

				// Draw image on canvas	
				c.drawBitmap(bg, x, y, null);

			} catch (NullPointerException e) {
			} finally {
				// If canvas is presented
				if (c != null) {
					// Unlock canvas and render changes
					holder.unlockCanvasAndPost(c);
				}
			}

			// Drops a queued redraw made redundant by this frame.
			handler.removeCallbacks(redrawTask);
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i("log5", "service onCreate");

		// Sets the screen size before any engine exists.
		updateScreenSize();
	}

	@Override
	public Engine onCreateEngine() {
		Log.i("log5", "service onCreateEngine");
		// Items are stored under a key built from the count, such as "list_size_4". Each new
		// engine reloads them into fields that all engines share.
		listSize = WallpaperStore.getWallpaperNum(getApplicationContext());
		wallpaperItems = WallpaperStore.loadItems(getApplicationContext(),
				"list_size_" + listSize);
		ready = true;
		return new LiveEngine();
	}
}

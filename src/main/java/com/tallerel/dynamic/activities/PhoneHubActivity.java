/*
 * Runs a phone status screen. Four stacked arcs show battery temperature, free storage, battery
 * level and available RAM, and a panel of checkboxes, seek bars and buttons reshapes those arcs
 * live. onCreate registers a battery receiver, inflates the layout and calls loadMemoryInfo, which
 * reads memory and storage, builds the arc models and wires every control to this activity's
 * listener methods. About 200 ms later, a delayed task copies the four readings into the matching
 * models and animates them. A switch starts or stops CrazyBatterySaverService, a swipe up opens
 * BatteryInfoActivity, and onResume may show a one-time tutorial overlay.
 */
package com.tallerel.dynamic.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.tallerel.dynamic.Power_utiliy.BuildSuccessPrompt;
import com.tallerel.dynamic.Power_utiliy.CrazyBatterySaverService;
import com.tallerel.dynamic.Power_utiliy.SupportDialog;
import com.tallerel.dynamic.Power_utiliy.SwipeGestureListener;
import com.tallerel.dynamic.R;

import devlight.io.library.ArcProgressStackView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the shared listener for the checkboxes (onCheckedChanged), the buttons (onClick) and the
 * seek bars (onProgressChanged), and tells them apart by view id.
 */
public class PhoneHubActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * The four readings below are whole percentages, except batteryTemperature, which is in whole
     * degrees. The delayed task in loadMemoryInfo reads them as arc progress values.
     */
    int batteryLevel;
    int batteryTemperature;
    int ramPercent;
    int storagePercent;
    /**
     * Holds one colour per arc, indexed in the same order as the models: 0 Temperature, 1 Storage,
     * 2 Battery, 3 RAM.
     */
    private int[] primaryColors = new int[4];
    private int[] secondaryColors = new int[4];
    private View shadowWrapper;
    private View animationWrapper;
    private Button textColorButton;
    private Button shadowColorButton;
    private ArcProgressStackView arcStackView;
    /**
     * -1 means the arc view's size has not been captured yet; the first view-size seek bar change
     * replaces it.
     */
    private int baseHeight = -1;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The level extra is read as-is, so it is treated as a percentage; it stays 0 if the
            // extra is absent.
            batteryLevel = intent.getIntExtra("level", 0);
            int temperature = intent.getIntExtra("temperature", 0);
            // The battery temperature extra comes in tenths of a degree Celsius; integer division
            // truncates, so 312 becomes 31.
            batteryTemperature = temperature / 10;
        }
    };

    /**
     * Needs setContentView to have run already, because every findViewById here expects the hub
     * layout.
     */
    private void loadMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Log.i("test", " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i("test", " memoryInfo.total " + memoryInfo.totalMem + "\n");
        Log.i("test", " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i("test", " memoryInfo.threshold " + memoryInfo.threshold + "\n");
        // Gives the available share, not the used share: 1.5 GB free of 4 GB gives 37.5, stored as
        // 37. The 1.0D factor forces floating-point division.
        double result = 1.0D * memoryInfo.availMem / memoryInfo.totalMem * 100.0D;
        Log.i("test", " memoryInfo.present " + result + "\n");
        ramPercent = ((int) result);
        // Long division by one million gives decimal megabytes before rounding: 4,000,000,000
        // bytes shows as "4000MB".
        int intTotal = Math.round(memoryInfo.totalMem / 1000000);
        TextView TotalramTextView = (TextView) findViewById(R.id.all_ram);
        TotalramTextView.setText(intTotal + "MB");
        // In-use memory is total minus available, with the same decimal-megabyte conversion as
        // above.
        int inUse = Math.round((memoryInfo.totalMem - memoryInfo.availMem) / 1000000);
        TextView UseramTextView = (TextView) findViewById(R.id.use_ram);
        UseramTextView.setText(inUse + "MB");
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block size is cast to long before multiplying, so large volumes do not overflow int.
        long freeSpace = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        long totalSpace = (long) statFs.getBlockSize() * statFs.getBlockCount();
        // Like ramPercent, this is the free share: 20 GB free of 64 GB gives 31.
        storagePercent = (int) (1.0D * freeSpace / totalSpace * 100.0D);
        RelativeLayout bgLayoutView = (RelativeLayout) findViewById(R.id.bg_hub);
        // The background and the bottom frame each get their own detector; on both, a swipe up
        // opens BatteryInfoActivity with the bottom-in/top-out animation, and a swipe down does
        // nothing.
        final GestureDetector bggestureDetector = new GestureDetector(this, new SwipeGestureListener(bgLayoutView) {
            @Override
            public void onSwipeDown() {

            }

            @Override
            public void onSwipeUp() {
                Intent intent = new Intent(PhoneHubActivity.this, BatteryInfoActivity.class);
                PhoneHubActivity.this.startActivity(intent);
                PhoneHubActivity.this.overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }
        });
        bgLayoutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                bggestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the background, so the gesture detector
                // sees the full down-move-up sequence.
                return true;
            }
        });
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.frameLayou_bottom);
        final GestureDetector gestureDetector = new GestureDetector(this, new SwipeGestureListener(mainLayout) {
            @Override
            public void onSwipeDown() {

            }

            @Override
            public void onSwipeUp() {
                Intent intent = new Intent(PhoneHubActivity.this, BatteryInfoActivity.class);
                PhoneHubActivity.this.startActivity(intent);
                PhoneHubActivity.this.overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }
        });
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Also consumes every touch on the bottom frame, so the frame itself does not
                // handle taps.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        //Progress flower
        arcStackView = (ArcProgressStackView) findViewById(R.id.apsv);
        String[] primaryColorArray = getResources().getStringArray(R.array.devlight_red);
        String[] secondaryColorArray = getResources().getStringArray(R.array.default_preview_6);
        String[] dotColorArray = getResources().getStringArray(R.array.medical_express);
        // Only the first four entries of each colour array are read; each array must hold at least
        // four parseable colour strings, or this throws.
        for (int k = 0; k < 4; k++) {
            this.primaryColors[k] = Color.parseColor(primaryColorArray[k]);
            this.secondaryColors[k] = Color.parseColor(secondaryColorArray[k]);
        }
        // Model titles are more than labels: the delayed task below matches on these exact
        // strings, so renaming one here leaves that arc's progress unset.
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
        models.add(new ArcProgressStackView.Model("Temperature",  Color.parseColor(dotColorArray[0]), this.primaryColors[0]));
        models.add(new ArcProgressStackView.Model("Storage",  Color.parseColor(dotColorArray[1]), this.primaryColors[1]));
        models.add(new ArcProgressStackView.Model("Battery",  Color.parseColor(dotColorArray[2]), this.primaryColors[2]));
        models.add(new ArcProgressStackView.Model("RAM",  Color.parseColor(dotColorArray[3]), this.primaryColors[3]));
        // Model order must match the colour arrays, since the gradient case in onCheckedChanged
        // indexes primaryColors and secondaryColors by model position.
        arcStackView.setModels(models);
        shadowWrapper = findViewById(R.id.wrapper_shadow);
        animationWrapper = findViewById(R.id.wrapper_animation);
        CheckBox animatingCheckBox = findViewById(R.id.cb_animating);
        CheckBox draggingCheckBox = findViewById(R.id.cb_dragging);
        CheckBox shadowingCheckBox = findViewById(R.id.cb_shadowing);
        CheckBox roundingCheckBox = findViewById(R.id.cb_rounding);
        CheckBox levelingCheckBox = findViewById(R.id.cb_leveling);
        CheckBox modelBgCheckBox = findViewById(R.id.cb_show_model_bg);
        CheckBox customTypefaceCheckBox = findViewById(R.id.cb_use_custom_typeface);
        CheckBox overshootInterpolatorCheckBox = findViewById(R.id.cb_use_overshoot_interpolator);
        CheckBox verticalOrientationCheckBox = findViewById(R.id.cb_use_vertical_orientation);
        CheckBox gradientCheckBox = findViewById(R.id.cb_use_gradient);
        animatingCheckBox.setOnCheckedChangeListener(this);
        draggingCheckBox.setOnCheckedChangeListener(this);
        shadowingCheckBox.setOnCheckedChangeListener(this);
        roundingCheckBox.setOnCheckedChangeListener(this);
        modelBgCheckBox.setOnCheckedChangeListener(this);
        levelingCheckBox.setOnCheckedChangeListener(this);
        customTypefaceCheckBox.setOnCheckedChangeListener(this);
        overshootInterpolatorCheckBox.setOnCheckedChangeListener(this);
        verticalOrientationCheckBox.setOnCheckedChangeListener(this);
        gradientCheckBox.setOnCheckedChangeListener(this);
        // Pushes each checkbox's initial state into the arc view, because setting a listener does
        // not fire it. These calls must stay after arcStackView, shadowWrapper and
        // animationWrapper are assigned, since the cases use them.
        onCheckedChanged(animatingCheckBox, animatingCheckBox.isChecked());
        onCheckedChanged(draggingCheckBox, draggingCheckBox.isChecked());
        onCheckedChanged(shadowingCheckBox, shadowingCheckBox.isChecked());
        onCheckedChanged(roundingCheckBox, roundingCheckBox.isChecked());
        onCheckedChanged(levelingCheckBox, levelingCheckBox.isChecked());
        onCheckedChanged(modelBgCheckBox, modelBgCheckBox.isChecked());
        onCheckedChanged(customTypefaceCheckBox, customTypefaceCheckBox.isChecked());
        onCheckedChanged(overshootInterpolatorCheckBox, overshootInterpolatorCheckBox.isChecked());
        onCheckedChanged(verticalOrientationCheckBox, verticalOrientationCheckBox.isChecked());
        onCheckedChanged(gradientCheckBox, gradientCheckBox.isChecked());
        textColorButton = findViewById(R.id.btn_text_color);
        shadowColorButton = findViewById(R.id.btn_shadow_color);
        Button animateButton = findViewById(R.id.btn_animate);
        Button demoButton = findViewById(R.id.btn_presentation);
        Button resetButton = findViewById(R.id.btn_reset);
        textColorButton.setOnClickListener(this);
        shadowColorButton.setOnClickListener(this);
        animateButton.setOnClickListener(this);
        demoButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // Must run after both colour buttons are looked up, because applyColors also tints the
        // matching button's text.
        applyColors(true, Color.DKGRAY);
        applyColors(false, Color.WHITE);
        SeekBar viewSizeSeekBar = findViewById(R.id.pb_view_size);
        SeekBar shadowDistanceSeekBar = findViewById(R.id.pb_shadow_distance);
        SeekBar shadowAngleSeekBar = findViewById(R.id.pb_shadow_angle);
        SeekBar shadowRadiusSeekBar = findViewById(R.id.pb_shadow_radius);
        SeekBar animationDurationSeekBar = findViewById(R.id.pb_animation_duration);
        SeekBar drawingWidthSeekBar = findViewById(R.id.pb_draw_width);
        SeekBar modelOffsetSeekBar = findViewById(R.id.pb_model_offset);
        SeekBar startAngleSeekBar = findViewById(R.id.pb_start_angle);
        SeekBar sweepAngleSeekBar = findViewById(R.id.pb_sweep_angle);
        viewSizeSeekBar.setOnSeekBarChangeListener(this);
        shadowDistanceSeekBar.setOnSeekBarChangeListener(this);
        shadowAngleSeekBar.setOnSeekBarChangeListener(this);
        shadowRadiusSeekBar.setOnSeekBarChangeListener(this);
        animationDurationSeekBar.setOnSeekBarChangeListener(this);
        drawingWidthSeekBar.setOnSeekBarChangeListener(this);
        modelOffsetSeekBar.setOnSeekBarChangeListener(this);
        startAngleSeekBar.setOnSeekBarChangeListener(this);
        sweepAngleSeekBar.setOnSeekBarChangeListener(this);
        // Both animation callbacks are empty, so progress changes cause no further action.
        arcStackView.setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            }
        });
        arcStackView.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {

            }
        });
        // These defaults are applied after the initial checkbox sync and are not copied back to
        // the seek bars, so the bars' own positions may not match until the user moves them.
        arcStackView.setDrawWidthFraction(0.85F);
        arcStackView.setAnimationDuration(2000L);
        arcStackView.setShadowColor(Color.BLACK);
        arcStackView.setShadowAngle(60.0F);
        arcStackView.setShadowRadius(12.0F);
        arcStackView.setStartAngle(270.0F);
        arcStackView.setShadowDistance(2.0F);
        arcStackView.postInvalidate();
        // The 200 ms delay lets the arc view be laid out before animateProgress runs. The battery
        // fields stay 0 here unless the battery broadcast has already been delivered.
        arcStackView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                for (ArcProgressStackView.Model model : PhoneHubActivity.this.arcStackView.getModels()) {
                    // Each reading goes to the model whose title matches. Temperature in degrees
                    // is used directly as a percentage, so 31 °C fills 31 percent of that arc.
                    if (model.getTitle().equals("RAM"))
                        model.setProgress(PhoneHubActivity.this.ramPercent);
                    if (model.getTitle().equals("Battery"))
                        model.setProgress(PhoneHubActivity.this.batteryLevel);
                    if (model.getTitle().equals("Storage"))
                        model.setProgress(PhoneHubActivity.this.storagePercent);
                    if (model.getTitle().equals("Temperature"))
                        model.setProgress(PhoneHubActivity.this.batteryTemperature);
                }
                PhoneHubActivity.this.arcStackView.animateProgress();
            }
        }, 200L);
    }

    /**
     * When shadow is true, sets the shadow colour on the arcs and tints the shadow button's text;
     * otherwise it does the same for the arc text colour and the text-colour button.
     */
    private void applyColors(boolean shadow, int color) {
        if (shadow) {
            arcStackView.setShadowColor(color);
        } else {
            arcStackView.setTextColor(color);
        }
        if (shadow) {
            shadowColorButton.setTextColor(color);
            return;
        }
        textColorButton.setTextColor(color);
    }

    /**
     * Compares fully qualified class names against the services ActivityManager reports as
     * running, and returns true on the first match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each case applies one checkbox to the arc view and returns; ids with no case are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.cb_animating:
                arcStackView.setIsAnimated(isChecked);
                // Hides the animation controls while animation is off.
                animationWrapper.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                return;
            case R.id.cb_rounding:
                arcStackView.setIsRounded(isChecked);
                arcStackView.postInvalidate();
                return;
            case R.id.cb_use_gradient:
                // Resets the solid colour each time, then adds or removes a two-colour gradient,
                // so toggling twice returns to the plain primaryColors state.
                for (int i = 0; i < arcStackView.getModels().size(); i++) {
                    ArcProgressStackView.Model model = arcStackView.getModels().get(i);
                    model.setColor(primaryColors[i]);
                    if (isChecked) {
                        model.setColors(new int[]{primaryColors[i], secondaryColors[i]});
                    } else {
                        // Passing null clears the gradient, so the arc falls back to the solid
                        // colour set just above.
                        model.setColors(null);
                    }
                }
                arcStackView.requestLayout();
                arcStackView.postInvalidate();
                return;
            case R.id.cb_dragging:
                arcStackView.setIsDragged(isChecked);
                return;
            case R.id.cb_shadowing:
                arcStackView.setIsShadowed(isChecked);
                arcStackView.requestLayout();
                // Shows the shadow controls only while shadowing is enabled; requestLayout lets
                // the view re-measure for the shadow.
                shadowWrapper.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                return;
            case R.id.cb_show_model_bg:
                arcStackView.setModelBgEnabled(isChecked);
                return;
            case R.id.cb_leveling:
                arcStackView.setIsLeveled(isChecked);
                return;
            case R.id.cb_use_custom_typeface:
                // When checked, passes the path of a bundled font asset.
                arcStackView.setTypeface(isChecked ? "fonts/agency.ttf" : "");
                return;
            case R.id.cb_use_overshoot_interpolator:
                // A null interpolator is passed when unchecked, which leaves the choice of default
                // to the arc view.
                OvershootInterpolator interpolator = null;
                if (isChecked) {
                    interpolator = new OvershootInterpolator();
                }
                arcStackView.setInterpolator(interpolator);
                return;
            case R.id.cb_use_vertical_orientation:
                arcStackView.setIndicatorOrientation(isChecked ? ArcProgressStackView.IndicatorOrientation.VERTICAL : ArcProgressStackView.IndicatorOrientation.HORIZONTAL);
                return;
        }
    }

    /**
     * btn_animate and btn_reset are the only buttons that do anything; btn_presentation reaches
     * the default case and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_animate:
                Random random = new Random();
                for (ArcProgressStackView.Model model : arcStackView.getModels()) {
                    // nextInt(101) gives 0 to 100 inclusive, the full percentage range, with a new
                    // value for every arc.
                    model.setProgress(random.nextInt(101));
                }
                arcStackView.animateProgress();
                break;
            case R.id.btn_reset:
                // Restarts the screen: the current instance finishes and the same intent opens a
                // fresh one, so every control and reading is rebuilt from scratch.
                finish();
                startActivity(getIntent());
                break;
            // The colour buttons are wired but have no action; they only show colours through
            // applyColors.
            case R.id.btn_shadow_color:
            case R.id.btn_text_color:
                return;
            default:
                break;
        }
    }

    /**
     * Receiver registration, layout inflation and loadMemoryInfo must run in this order, since
     * loadMemoryInfo looks up views in the inflated layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver may get the last known
        // battery state soon after registering, without waiting for a change.
        registerReceiver(this.batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        setContentView(R.layout.phonehub_activity_main);

        //Load memory info
        loadMemoryInfo();

        //Crazy battery switcher
        final Switch crazySaverSwitch = (Switch) findViewById(R.id.switch_crazy__battery_saver);
        // The switch is synced before its listener is attached, so this initial setChecked does
        // not start or stop the service.
        crazySaverSwitch.setChecked(isServiceRunning(CrazyBatterySaverService.class));
        // Turning the switch on shows the success prompt and starts the service; turning it off
        // stops it.
        crazySaverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BuildSuccessPrompt.showBuildSuccessPrompt(PhoneHubActivity.this);
                    startService(new Intent(PhoneHubActivity.this, CrazyBatterySaverService.class));
                } else {
                    stopService(new Intent(PhoneHubActivity.this, CrazyBatterySaverService.class));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_phonehub, menu);
        return true;
    }

    /**
     * Each handled item returns true to consume the event; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_trending) {
            SupportDialog.showSupportDialog(this);
            return true;
        } else if (i == R.id.action_close) {
            finish();
            return true;
        } else if (i == R.id.action_other_app) {
            startActivity(new Intent(this, OurOtherAppActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Applies each seek bar to the matching arc-view setting and returns; the fromUser flag is not
     * checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.pb_view_size:
                // Captures the view's size on the first change only, so later changes scale from
                // that original size.
                if (baseHeight == -1) {
                    baseHeight = arcStackView.getSize();
                }
                ViewGroup.LayoutParams layoutParams = arcStackView.getLayoutParams();
                // Height ranges from half to all of the base size: with a base of 800, progress 50
                // gives 400 + 200 = 600.
                layoutParams.height = (int) (0.5F * baseHeight + (int) (0.5F * baseHeight * (progress / 100.0F)));
                arcStackView.requestLayout();
                return;
            case R.id.pb_shadow_radius:
                arcStackView.setShadowRadius(progress);
                arcStackView.postInvalidate();
                // The three shadow bars also show their raw value in a short toast.
                Toast.makeText(this,String.valueOf(progress),Toast.LENGTH_SHORT).show();
                return;
            case R.id.pb_shadow_distance:
                arcStackView.setShadowDistance(progress);
                arcStackView.postInvalidate();
                Toast.makeText(this,String.valueOf(progress),Toast.LENGTH_SHORT).show();
                return;
            case R.id.pb_shadow_angle:
                arcStackView.setShadowAngle(progress);
                arcStackView.postInvalidate();
                Toast.makeText(this,String.valueOf(progress),Toast.LENGTH_SHORT).show();
                return;
            case R.id.pb_sweep_angle:
                arcStackView.setSweepAngle(progress);
                return;
            case R.id.pb_animation_duration:
                arcStackView.setAnimationDuration(progress);
                return;
            case R.id.pb_start_angle:
                arcStackView.setStartAngle(progress);
                return;
            case R.id.pb_draw_width:
                // Progress becomes a fraction, so 85 gives 0.85, the same as the default set in
                // loadMemoryInfo.
                arcStackView.setDrawWidthFraction(progress / 100.0F);
                return;
            case R.id.pb_model_offset:
                // Centres the offset on progress 50: progress 0 gives -50, 50 gives 0 and 100
                // gives 50.
                arcStackView.setProgressModelOffset(progress - 50);
                return;
        }


    }

    /**
     * Runs on every resume, so the tutorial check repeats each time the screen returns until the
     * preference is saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The tutorial shows only when the DefaultHome preference is set and AlreadyShow is not.
        if (getSharedPreferences("DefaultHome", MODE_PRIVATE).getBoolean("isDefaultHome", false)) {

            FrameLayout mainContent = (FrameLayout) findViewById(R.id.frameLayou_bottom);
            //Start tutorial
            SharedPreferences prefs = getSharedPreferences("TutorialHub", MODE_PRIVATE);
            // The flag is written only in onTargetClick, so dismissing the overlay any other way
            // leaves it to show again next time.
            if (!prefs.getBoolean("AlreadyShow", false)) {
                TapTarget target = TapTarget.forView(mainContent, "Swipe up or down to explore more");
                target.outerCircleColor(R.color.main_red);
                target.outerCircleAlpha(0.99f);
                target.targetCircleColor(R.color.white);
                target.titleTextSize(16);
                target.titleTextColor(R.color.white);
                target.descriptionTextSize(22);
                target.descriptionTextColor(R.color.white);
                target.textTypeface(Typeface.SANS_SERIF);
                target.dimColor(R.color.white);
                target.drawShadow(true);
                // Not cancelable, so tapping outside the target does not close it; the user must
                // tap the target, which records the flag.
                target.cancelable(false);
                target.tintTarget(true);
                target.transparentTarget(false);
                target.icon(getResources().getDrawable(R.drawable.swipe_up));
                target.targetRadius(60);
                TapTargetView.showFor(this, target, new TapTargetView.Listener() {
                    @Override
                    public final void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        // apply() writes asynchronously, which is enough here because the flag is
                        // read again only on a later resume.
                        SharedPreferences.Editor editor = PhoneHubActivity.this.getSharedPreferences("TutorialHub", MODE_PRIVATE).edit();
                        editor.putBoolean("AlreadyShow", true);
                        editor.apply();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so it goes with this instance.
        unregisterReceiver(this.batteryReceiver);
        // super.onDestroy runs after the unregister call, which keeps the receiver from outliving
        // this activity.
        super.onDestroy();
    }

    /**
     * Both touch-tracking callbacks are required by SeekBar.OnSeekBarChangeListener; every change
     * is handled in onProgressChanged instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

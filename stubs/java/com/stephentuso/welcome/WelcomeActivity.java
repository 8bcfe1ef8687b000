// Replacement for the welcome library's WelcomeActivity: shows the configured pages one at a time
// (Next, or a swipe, moves on; Back goes back), and Done on the last page completes the screen.
package com.stephentuso.welcome;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public abstract class WelcomeActivity extends AppCompatActivity {
    private WelcomeConfiguration configuration;
    private int page;
    private ImageView image;
    private TextView title;
    private TextView description;
    private Button next;

    public abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = configuration();
        if (configuration.pages.isEmpty()) {
            completeWelcomeScreen();
            return;
        }
        // Builds a plain column with no page indicator or animated transitions, unlike the
        // library's ViewPager-based layout.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        if (configuration.backgroundColorRes != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, configuration.backgroundColorRes));
        }
        image = new ImageView(this);
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f));
        title = text(root, 24, configuration.titleTypefacePath);
        description = text(root, 16, configuration.headerTypefacePath);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (configuration.canSkip) {
            Button skip = new Button(this);
            skip.setText("Skip");
            skip.setOnClickListener(v -> cancelWelcomeScreen());
            buttons.addView(skip);
        }
        next = new Button(this);
        next.setOnClickListener(v -> next());
        buttons.addView(next);
        root.addView(buttons);
        GestureDetector swipes = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                if (velocityX < 0 && (page < configuration.pages.size() - 1 || configuration.swipeToDismiss)) next();
                else if (velocityX > 0 && page > 0) show(page - 1);
                return true;
            }
        });
        root.setOnTouchListener((v, event) -> swipes.onTouchEvent(event));
        setContentView(root);
        show(0);
    }

    private TextView text(LinearLayout root, int size, String typefacePath) {
        TextView view = new TextView(this);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        if (typefacePath != null) {
            view.setTypeface(Typeface.createFromAsset(getAssets(), typefacePath));
        }
        root.addView(view);
        return view;
    }

    private void show(int index) {
        page = index;
        BasicPage shown = configuration.pages.get(index);
        image.setImageResource(shown.drawableRes);
        title.setText(shown.title);
        description.setText(shown.description);
        description.setVisibility(shown.description.isEmpty() ? View.GONE : View.VISIBLE);
        next.setText(index == configuration.pages.size() - 1 ? "Done" : "Next");
    }

    private void next() {
        if (page < configuration.pages.size() - 1) {
            show(page + 1);
        } else {
            completeWelcomeScreen();
        }
    }

    @Override
    public void onBackPressed() {
        if (page > 0) {
            show(page - 1);
        } else if (configuration.canSkip) {
            cancelWelcomeScreen();
        }
    }

    /**
     * Only finishes, so the result stays RESULT_CANCELED and nothing is stored, unlike the
     * library, which records the screen as completed and returns RESULT_OK.
     */
    public void completeWelcomeScreen() {
        finish();
    }

    public void cancelWelcomeScreen() {
        finish();
    }
}

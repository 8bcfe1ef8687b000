// Replacement for MaterialViewPager: a header image under a toolbar, a strip of page titles and a
// ViewPager; the header's colour and image follow the listener's HeaderDesign for the page shown.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends FrameLayout {
    private final FrameLayout header;
    private final ImageView headerImage;
    private final Toolbar toolbar;
    private final PagerTitleStrip titleStrip;
    private final ViewPager viewPager;
    private Listener listener;

    /**
     * The attrs only reach FrameLayout here: the header is a fixed 160dp over a 48dp strip, unlike
     * the library, which reads its viewpager_* XML attributes and layout.
     */
    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        header = new FrameLayout(context);
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(headerImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        toolbar = new Toolbar(context);
        header.addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
        titleStrip = new PagerTitleStrip(context);
        column.addView(titleStrip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        column.addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeader(position);
                titleStrip.select(position);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showHeader(int page) {
        if (listener == null) return;
        HeaderDesign design = listener.getHeaderDesign(page);
        if (design == null) return;
        // The colour and image change at once here, while the library fades between page designs.
        int color = ContextCompat.getColor(getContext(), design.getColorRes());
        header.setBackgroundColor(color);
        titleStrip.setBackgroundColor(color);
        headerImage.setImageDrawable(design.getDrawable());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns this stub's own PagerTitleStrip, where the library returns a PagerSlidingTabStrip.
     */
    public PagerTitleStrip getPagerTitleStrip() {
        return titleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        showHeader(viewPager.getCurrentItem());
    }

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    /** One tab a page title; tapping a tab shows its page, the shown page's tab is bold. */
    public static class PagerTitleStrip extends HorizontalScrollView {
        private final LinearLayout tabs;

        PagerTitleStrip(Context context) {
            super(context);
            tabs = new LinearLayout(context);
            addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        public void setViewPager(final ViewPager pager) {
            tabs.removeAllViews();
            PagerAdapter adapter = pager.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                final int page = i;
                TextView tab = new TextView(getContext());
                tab.setText(adapter.getPageTitle(i));
                tab.setTextColor(0xFFFFFFFF);
                tab.setPadding(32, 0, 32, 0);
                tab.setGravity(Gravity.CENTER);
                tab.setOnClickListener(v -> pager.setCurrentItem(page));
                tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            select(pager.getCurrentItem());
        }

        void select(int page) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                ((TextView) tabs.getChildAt(i)).setTypeface(null, i == page ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}

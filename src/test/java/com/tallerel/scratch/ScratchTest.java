package com.tallerel.scratch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.SlideViewActivity;
import static com.tallerel.dynamic.Settle.settle;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void tabs() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("DataSource", Context.MODE_PRIVATE).edit().putString("url", "http://127.0.0.1:8765/dynamic/data01").commit();
        SlideViewActivity a = Robolectric.buildActivity(SlideViewActivity.class).setup().get();
        settle(2000);
        MaterialViewPager p = a.findViewById(R.id.materialViewPager);
        dump(p.getPagerTitleStrip(), 0);
    }
    static void dump(View v, int d) {
        System.out.println("DUMP " + " ".repeat(d) + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " alpha=" + v.getAlpha());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), d + 1);
    }
}

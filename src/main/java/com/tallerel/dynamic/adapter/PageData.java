/*
 * Holds one row's image URL and labels; the title and a list of color resource ids are static,
 * shared by every instance.
 */
package com.tallerel.dynamic.adapter;

import com.tallerel.dynamic.R;

public final class PageData {
    public String url;
    public String[] labels;
    public static String title;

    public static int[] colors = new int[]{R.color.new_p, R.color.waves, R.color.trees, R.color.Snow, R.color.orange, R.color.DeepPurple, R.color.LightBlue};
}

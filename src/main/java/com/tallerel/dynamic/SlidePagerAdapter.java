/*
 * Maps the activity's dataList to pager pages. Page i shows the labels of entry i + 2 and takes
 * its title from element i of entry 1's labels.
 */
package com.tallerel.dynamic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

final class SlidePagerAdapter extends FragmentPagerAdapter {

    final SlideViewActivity activity;
    SlidePagerAdapter(SlideViewActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    // the first two entries are not pages; entry 1 holds the page titles
    @Override
    public final int getCount() {
        // A list of five entries gives three pages, and fewer than two entries gives a negative
        // count.
        return activity.dataList.size() - 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.dataList.get(1).labels[position];
    }

    @Override
    public final Fragment getItem(int position) {
        return PageFragment.newInstance(activity.dataList.get(position + 2).labels);
    }
}

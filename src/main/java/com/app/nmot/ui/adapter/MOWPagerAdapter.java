/*
 * Fixed two-page pager whose pages are MOWFragment instances. Each page is made by newInstance
 * with a period constant chosen from its position.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.nmot.ui.featuredmovies.MOWFragment;

/**
 * Two pages: the movies of the week, then the movies of the month.
 */
public class MOWPagerAdapter extends FragmentPagerAdapter {

    public MOWPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives WEEK_MOVIES, and position 1, the only other one since getCount is 2,
        // gives MONTH_MOVIES.
        return MOWFragment.newInstance(position == 0 ? MOWFragment.WEEK_MOVIES : MOWFragment.MONTH_MOVIES);
    }

    @Override
    public int getCount() {
        return 2;
    }
}

/*
 * Supplies the three detail-screen tabs (summary, trailers and cast) for either a Result or a
 * Post, depending on which constructor was used. getItem turns each position into a title through
 * getPageTitle and picks the fragment by comparing that title, so these title strings are what
 * route pages to fragments. Each fragment gets either the overview text or an id turned into a
 * string, which is the movie's id or the post's tmdb id, and the cast and trailer pages also get
 * the isTV flag.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.nmot.data.model.Post;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.detailscreen.CastFragment;
import com.app.nmot.ui.detailscreen.OverviewFragment;
import com.app.nmot.ui.detailscreen.TrailerFragment;

public class SwipePagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private Post post;
    private boolean isTV;
    /**
     * Each constructor sets only one of movie and post; getItem uses movie when it is set and
     * otherwise reads from post.
     */
    private Result movie;

    public SwipePagerAdapter(Context mContext, FragmentManager fm, Result movie, boolean isTV) {
        super(fm);
        this.mContext = mContext;
        this.movie = movie;
        this.isTV = isTV;
    }

    public SwipePagerAdapter(Context mContext, FragmentManager fm, Post post, boolean isTV) {
        super(fm);
        this.mContext = mContext;
        this.post = post;
        this.isTV = isTV;
    }

    @Override
    public Fragment getItem(int position) {

        // For example, position 1 gives "TRAILER", which builds a TrailerFragment from the id
        // string, false and isTV; a title that matches none of the three strings makes this return
        // null.
        return getPageTitle(position).equals("SUMMARY") ?
                movie != null ? OverviewFragment.newInstance(movie.getOverview()) :
                        OverviewFragment.newInstance(post.getOverview()) :
                getPageTitle(position).equals("TRAILER") ?
                        movie != null ? TrailerFragment.newInstance(movie.getId() + "", false, isTV) :
                                TrailerFragment.newInstance(post.getTmdb_id() + "", false, isTV) :
                        getPageTitle(position).equals("CAST") ?
                                movie != null ? CastFragment.newInstance(movie.getId() + "", isTV) :
                                        CastFragment.newInstance(post.getTmdb_id() + "", isTV) : null;
    }

    @Override
    public int getCount() {
        // Three pages, matching the three cases in getPageTitle; any other position gets a null
        // title.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;
        switch (position) {
            case 0:
                title = "SUMMARY";
                break;

            case 1:
                title = "TRAILER";
                break;

            case 2:
                title = "CAST";
                break;

        }
        return title;
    }
}

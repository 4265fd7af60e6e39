/*
 * Exercises the app's adapters and the movie URI helper against a bare AppCompatActivity, without
 * network or database. The grid adapter is checked for its selection set and for how that set
 * drives the poster alpha in getView. The trailer adapter is checked for the view holder chosen
 * per element. The detail pager is checked for its three tabs and for the movie id each fragment
 * receives, whether it was built from a Result or from a Post.
 */
package com.app.nmot.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.nmot.R;
import com.app.nmot.data.database.MoviesContract.MovieEntry;
import com.app.nmot.data.model.Post;
import com.app.nmot.data.model.Result;
import com.app.nmot.data.model.Trailer;
import com.app.nmot.ui.detailscreen.CastFragment;
import com.app.nmot.ui.detailscreen.OverviewFragment;
import com.app.nmot.ui.detailscreen.TrailerFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * One plain activity per test serves as the context and as the fragment manager host; no app
     * screen is started.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void gridSelectionTogglesDimsAndClearsOnRemove() {
        List<Result> movies = new ArrayList<>(Arrays.asList(new Result(), new Result(), new Result()));
        PopularMovieGridAdapter adapter = new PopularMovieGridAdapter(activity, movies);
        FrameLayout parent = new FrameLayout(activity);
        // Toggling 0, 2, 0 selects position 0 and then unselects it, leaving only position 2 in
        // the set.
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        adapter.toggleSelection(0);
        SparseBooleanArray selected = adapter.getSelectedIds();
        assertEquals(1, selected.size());
        assertEquals(2, selected.keyAt(0));
        // Selected rows are drawn at half alpha and the others at full alpha; a null convertView
        // makes getView inflate a new row.
        assertEquals(0.5f, ((ImageView) adapter.getView(2, null, parent).findViewById(R.id.movieIV)).getAlpha(), 0);
        assertEquals(1f, ((ImageView) adapter.getView(0, null, parent).findViewById(R.id.movieIV)).getAlpha(), 0);
        // Removing any item, even an unselected one, clears the whole selection, and the count
        // drops from 3 to 2.
        adapter.remove(movies.get(1));
        assertEquals(2, adapter.getCount());
        assertEquals(0, adapter.getSelectedIds().size());
    }

    @Test
    public void trailerRowsByElement() {
        // The element decides the row: a Trailer object gives a trailer row, the strings AD and
        // EmptyText give an ad row and an empty row, and any other string gives type -1.
        TrailerRecyclerViewAdapter adapter = new TrailerRecyclerViewAdapter(activity,
                Arrays.<Object>asList(new Trailer(), "AD", "EmptyText", "Other"), "Harbor Lights");
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.createViewHolder(parent, adapter.getItemViewType(0)) instanceof TrailerRecyclerViewAdapter.TrailerViewHolder);
        assertTrue(adapter.createViewHolder(parent, adapter.getItemViewType(1)) instanceof TrailerRecyclerViewAdapter.AdViewHolder);
        assertTrue(adapter.createViewHolder(parent, adapter.getItemViewType(2)) instanceof TrailerRecyclerViewAdapter.EmptyViewHolder);
        assertEquals(-1, adapter.getItemViewType(3));
    }

    @Test
    public void detailPagerHasSummaryTrailerCastForMovieAndPost() {
        Result movie = new Result();
        movie.setId(105);
        // A Post carries its id only as the string field tmdb_id, so the same pager takes the id
        // from a different field for each model.
        Post post = new Gson().fromJson("{\"tmdb_id\": \"110\"}", Post.class);
        SwipePagerAdapter[] adapters = {
                new SwipePagerAdapter(activity, activity.getSupportFragmentManager(), movie, false),
                new SwipePagerAdapter(activity, activity.getSupportFragmentManager(), post, false)};
        String[] ids = {"105", "110"};
        for (int i = 0; i < 2; i++) {
            SwipePagerAdapter pages = adapters[i];
            assertEquals(3, pages.getCount());
            assertEquals("SUMMARY", pages.getPageTitle(0));
            assertEquals("TRAILER", pages.getPageTitle(1));
            assertEquals("CAST", pages.getPageTitle(2));
            assertTrue(pages.getItem(0) instanceof OverviewFragment);
            Fragment trailer = pages.getItem(1);
            Fragment cast = pages.getItem(2);
            assertTrue(trailer instanceof TrailerFragment && cast instanceof CastFragment);
            // The trailer and cast tabs both receive the id as the string argument MOVIE_ID.
            assertEquals(ids[i], trailer.getArguments().getString("MOVIE_ID"));
            assertEquals(ids[i], cast.getArguments().getString("MOVIE_ID"));
        }
    }

    @Test
    public void favoritesItemUriCarriesTheId() {
        // Item URIs append the numeric id to the movies path, and getMovieIdFromUri returns it as
        // a string.
        assertEquals("content://com.app.nmot/movies/7", MovieEntry.buildMoviesUri(7).toString());
        assertEquals("7", MovieEntry.getMovieIdFromUri(MovieEntry.buildMoviesUri(7)));
    }
}

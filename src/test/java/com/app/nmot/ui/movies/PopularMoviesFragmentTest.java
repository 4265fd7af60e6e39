/*
 * Checks the second tab, which lists popular movies from the web API configured through TestEnv.
 * It covers the first page of 20, loading more when the last item is selected, opening
 * DetailActivity on tap, and an error toast when the server cannot be reached. Each test builds
 * its own MovieActivity through grid after setUp has configured the environment.
 */
package com.app.nmot.ui.movies;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.detailscreen.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopularMoviesFragmentTest {

    private MovieActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.tmdb();
        TestEnv.firebase();
    }

    private GridView grid() {
        activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        // The tab is found by type rather than by index; without it the test fails with an
        // AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopularMoviesFragment) {
                return (GridView) fragment.getView().findViewById(R.id.gridView);
            }
        }
        throw new AssertionError("no popular tab");
    }

    @Test
    public void showsPagesAsGridScrollsAndOpensDetail() throws Exception {
        GridView grid = grid();
        TestEnv.waitFor(() -> grid.getCount() == 20 && grid.getChildCount() > 0);
        assertEquals("Harbor Lights", ((TextView) grid.getChildAt(0).findViewById(R.id.movieNameTV)).getText().toString());

        // Selecting position 19, the last of the first 20, must load the next page, bringing the
        // count to 25.
        grid.setSelection(19);
        TestEnv.waitFor(() -> grid.getCount() == 25);

        // Back at the top, child index 1 is position 1, which must open DetailActivity with the
        // Result whose id is 101.
        grid.setSelection(0);
        TestEnv.waitFor(() -> grid.getFirstVisiblePosition() == 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, (int) ((Result) intent.getParcelableExtra("movie")).getId());
    }

    @Test
    public void serverDownToastsError() throws Exception {
        // Binding port 0 takes a free port and closing it at once leaves an address where nothing
        // listens, so requests are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("nmot.tmdb.url", "http://127.0.0.1:" + socket.getLocalPort() + "/3/");
        try {
            grid();
            TestEnv.waitFor(() -> "Sorry, some error occured".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs even when the wait times out.
            TestEnv.tmdb();
        }
    }
}

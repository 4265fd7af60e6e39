/*
 * Walks from the main screen's navigation drawer into a chart list, then into ChartSubActivity's
 * movie grid and on to DetailActivity, with both data sources prepared by TestEnv.startMain.
 * openChart does the shared steps and keeps both controllers in fields. A test can then destroy
 * the screens and confirm that writes to the realtime database made after that no longer replace
 * the adapters.
 */
package com.app.nmot.ui.charts;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.ui.movies.MovieActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * Kept so that closedChartsTakeNoMoreUpdates can take both screens through pause, stop and
     * destroy.
     */
    private ActivityController<MovieActivity> main;
    private ActivityController<ChartSubActivity> sub;

    // Opens the chart from the drawer, checks its rows and taps the first; returns ChartSubActivity's grid.
    private GridView openChart(int navId, String... rows) throws Exception {
        main = TestEnv.startMain();
        MovieActivity activity = main.get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        // The list exists only once the drawer action has shown its fragment, and it has an
        // adapter only once the chart data has arrived, so the test waits for both.
        TestEnv.waitFor(() -> activity.findViewById(R.id.list) != null
                && ((RecyclerView) activity.findViewById(R.id.list)).getAdapter() != null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Measuring and laying out in a tall box by hand makes every row a child, so getChildCount
        // equals the number of rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
        // Tapping the first row must start ChartSubActivity, whose title is that row's text.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChartSubActivity.class.getName(), intent.getComponent().getClassName());
        sub = Robolectric.buildActivity(ChartSubActivity.class, intent).setup();
        assertEquals(rows[0], sub.get().getSupportActionBar().getTitle());
        GridView grid = (GridView) sub.get().findViewById(R.id.gridView);
        TestEnv.waitFor(() -> grid.getCount() > 0);
        // The grid gets the same manual layout, sized so that every movie becomes a child that
        // name() can read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 10000);
        return grid;
    }

    private String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.movieNameTV)).getText().toString();
    }

    @Test
    public void timeChartOpensItsMoviesAndDetail() throws Exception {
        GridView grid = openChart(R.id.nav_time_chart, "Best of 2018", "Best of 2017", "Best of 2016");
        assertEquals("Northbound", name(grid, 0));
        assertEquals("Sunday Heist", name(grid, 1));
        // Clicking position 1 hands that movie to DetailActivity as a Result extra with its id,
        // title, rating and release date.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf((ChartSubActivity) grid.getContext()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        Result movie = detail.getParcelableExtra("movie");
        assertEquals(Integer.valueOf(123), movie.getId());
        assertEquals("Sunday Heist", movie.getTitle());
        assertEquals(6.4, movie.getVoteAverage(), 0.001);
        assertEquals("2018-01-19", movie.getReleaseDate());
    }

    @Test
    public void genreChartReadsGenreMovies() throws Exception {
        GridView grid = openChart(R.id.nav_genre_chart, "Comedy", "Action");
        // The genre chart's first row opens a grid of two movies.
        assertEquals(2, grid.getCount());
        assertEquals("Paper Moons", name(grid, 0));
    }

    @Test
    public void closedChartsTakeNoMoreUpdates() throws Exception {
        GridView grid = openChart(R.id.nav_genre_chart, "Comedy", "Action");
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.list);
        Object shownChart = list.getAdapter();
        Object shownMovies = grid.getAdapter();
        // Both screens are destroyed before the writes, so any change to their adapters could only
        // come from database listeners they left behind.
        sub.pause().stop().destroy();
        main.pause().stop().destroy();
        // No completion listener is passed; idling afterwards runs whatever callbacks the writes
        // posted to the main thread.
        FirebaseDatabase.getInstance().getReference("GenreChart").push().setValue(Collections.singletonMap("name", "Drama"), null);
        FirebaseDatabase.getInstance().getReference("GenreChartMovie").setValue(new HashMap<String, String>(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame compares identity, so even an equal new adapter would fail.
        assertSame(shownChart, list.getAdapter());
        assertSame(shownMovies, grid.getAdapter());
    }
}

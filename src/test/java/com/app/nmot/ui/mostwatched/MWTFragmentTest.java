/*
 * Tests the "Most Watched Today" screen opened from MovieActivity's drawer, whose grid is filled
 * from the Firebase "MostWatchedToday" node. setUp waits for the grid and its four starting
 * entries. The tests check the title, the hidden view pager, row names and opening DetailActivity
 * with the tapped Result. They also check that the screen stops updating once left and that the
 * list keeps at most 15 entries.
 */
package com.app.nmot.ui.mostwatched;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.ui.movies.MovieActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MWTFragmentTest {

    private MovieActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        activity = TestEnv.startMain().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_most_watched, 0);
        TestEnv.waitFor(() -> activity.findViewById(R.id.container).findViewById(R.id.gridView) != null);
        grid = (GridView) activity.findViewById(R.id.container).findViewById(R.id.gridView);
        TestEnv.waitFor(() -> grid.getCount() == 4);
    }

    private String name(int position) {
        // The row is rendered straight from the adapter, so names can be read without layout.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.movieNameTV)).getText().toString();
    }

    @Test
    public void showsTodaysMoviesAndOpensDetail() {
        assertEquals("Most Watched Today", activity.getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager).getVisibility());
        assertEquals("Bright Machines", name(0));
        assertEquals("Orbit Nine", name(3));
        // The grid has no size in the test, so it is measured and laid out at a tall size. This
        // creates child views and makes getChildAt(1) exist for the click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 10000);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        Result movie = detail.getParcelableExtra("movie");
        // The cell at position 1 carries id 109, "The Hollow Field".
        assertEquals(Integer.valueOf(109), movie.getId());
        assertEquals("The Hollow Field", movie.getTitle());
    }

    @Test
    public void leftScreenTakesNoMoreUpdates() {
        ListAdapter shown = grid.getAdapter();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_faq, 0);
        FirebaseDatabase.getInstance().getReference("MostWatchedToday").push()
                .setValue(Collections.singletonMap("name", "Extra"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, grid.getAdapter());
    }

    @Test
    public void keepsOnlyTheLast15() throws Exception {
        // Four starting entries plus twelve pushed make 16, one over the cap. "Bright Machines" at
        // position 0 is dropped, "The Hollow Field" moves to position 0, and "Extra 11" is last.
        for (int i = 0; i < 12; i++) {
            FirebaseDatabase.getInstance().getReference("MostWatchedToday").push()
                    .setValue(Collections.singletonMap("name", "Extra " + i), null);
        }
        TestEnv.waitFor(() -> name(grid.getCount() - 1).equals("Extra 11"));
        assertEquals(15, grid.getCount());
        assertEquals("The Hollow Field", name(0));
    }
}

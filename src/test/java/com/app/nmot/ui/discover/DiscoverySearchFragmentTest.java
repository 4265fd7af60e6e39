/*
 * Tests the discover search that MovieActivity opens from its navigation drawer. discover picks
 * the drawer item, fills the dialog's spinners by position and its year fields, then presses the
 * positive button. grid waits for the GridView in the container to reach a given count with at
 * least one child laid out. tap clicks the first cell and returns the started intent. The tests
 * cover movie and TV matches, loading a further page on scroll, and the no-results path.
 */
package com.app.nmot.ui.discover;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Movies;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.movies.MovieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverySearchFragmentTest {

    private MovieActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestEnv.startMain().get();
    }

    // Fills MovieActivity's discover dialog (spinner positions) and presses its button.
    private void discover(int type, String start, String end, int genre, int rating, int sort) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_discover));
        // getLatestDialog returns the dialog just shown by onNavigationItemSelected. It is cast to
        // AlertDialog only to reach the positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.typeSpinner)).setSelection(type);
        ((EditText) dialog.findViewById(R.id.startYearET)).setText(start);
        ((EditText) dialog.findViewById(R.id.endYearET)).setText(end);
        ((Spinner) dialog.findViewById(R.id.genreSpinner)).setSelection(genre);
        ((Spinner) dialog.findViewById(R.id.ratingSpinner)).setSelection(rating);
        ((Spinner) dialog.findViewById(R.id.sortSpinner)).setSelection(sort);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private GridView grid(int count) throws Exception {
        View container = activity.findViewById(R.id.container);
        // There are two waits: first for the fragment's grid to exist, then for its count and a
        // laid-out child. The second wait keeps getChildAt(0) in tap from returning null.
        TestEnv.waitFor(() -> container.findViewById(R.id.gridView) != null);
        GridView grid = (GridView) container.findViewById(R.id.gridView);
        TestEnv.waitFor(() -> grid.getCount() == count && grid.getChildCount() > 0);
        return grid;
    }

    private Intent tap(GridView grid) {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dialogShowsMatchesAndOpensDetail() throws Exception {
        // Drama, 2015-2016, at least 7, by rating
        discover(0, "2015", "2016", 6, 6, 1);
        GridView grid = grid(5);
        String titles = "";
        for (int i = 0; i < 5; i++) titles += ((Result) grid.getItemAtPosition(i)).getTitle() + ";";
        // Five titles are joined with ";" in adapter order. This order is what the sort spinner at
        // position 1 produces for these matches.
        assertEquals("The Glass Orchard;The Last Lantern;Blue Harvest;Salt and Ember;Stone River;", titles);
        // The tab layout is hidden while results are shown; the no-results test checks it comes
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());

        Intent intent = tap(grid);
        assertEquals(101, (int) ((Result) intent.getParcelableExtra("movie")).getId());
        // Type spinner position 0 gives a movie result, so the isTV extra is false. In the next
        // test, position 1 sets it true.
        assertFalse(intent.getBooleanExtra("isTV", false));
    }

    @Test
    public void tvMatchOpensTvDetail() throws Exception {
        // TV comedy
        discover(1, "2000", "2020", 3, 0, 0);
        Intent intent = tap(grid(1));
        assertEquals(201, (int) ((Result) intent.getParcelableExtra("movie")).getId());
        assertEquals(true, intent.getBooleanExtra("isTV", false));
    }

    @Test
    public void loadsNextPageAsGridScrolls() throws Exception {
        // The fragment is built directly from its string-array arguments rather than through the
        // dialog, and committed synchronously into the container.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, DiscoverySearchFragment
                .newInstance(new String[]{"1", "Movie", "2000", "2030", "", "1", "popularity.desc"})).commitNow();
        GridView grid = grid(20);
        // Selecting row 19, the last of the first 20, brings the grid's end into view. The wait
        // then expects 25 items, the first 20 plus 5 from the next page.
        grid.setSelection(19);
        TestEnv.waitFor(() -> grid.getCount() == 25);
    }

    @Test
    public void noResultsToastsAndGoesBack() throws Exception {
        // War
        discover(0, "2000", "2020", 18, 0, 0);
        TestEnv.waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabLayout).getVisibility());
        // After "No results found", the container holds no fragment and the tab layout is visible
        // again.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        // A page without a results list
        DiscoverySearchFragment page = DiscoverySearchFragment.newInstance(new String[]{"1", "Movie", "2000", "2030", "", "1", "popularity.desc"});
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
        // Earlier toasts are cleared so the next assertion sees only the toast raised by
        // onTaskCompleted.
        ShadowToast.reset();
        // A bare Movies object, whose result list was never set, still ends in the "No results
        // found" toast.
        page.onTaskCompleted(new Movies());
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }
}

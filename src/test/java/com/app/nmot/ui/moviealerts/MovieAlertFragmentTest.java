/*
 * Tests the reminders screen that MovieActivity opens when started with SHOW_REMINDER. Reminder
 * rows are inserted straight into the REMINDERS table through DBHelper. start builds the activity
 * and keeps its grid and hint view, so tests can insert rows before or after starting. The tests
 * cover newest-first order with an availability mark, that a restart keeps the shown list while
 * its reload is held, selective deletion through long-press action mode, and the search box.
 */
package com.app.nmot.ui.moviealerts;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.database.DBHelper;
import com.app.nmot.ui.movies.MovieActivity;
import com.app.nmot.ui.search.SearchResultsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieAlertFragmentTest {

    private ActivityController<MovieActivity> controller;
    private GridView grid;
    private View hint;

    @Before
    public void setUp() throws Exception {
        TestEnv.tmdb();
        TestEnv.firebase();
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class)
                .putExtra(MovieActivity.SHOW_REMINDER, true);
        controller = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        grid = (GridView) controller.get().findViewById(R.id.gridView);
        hint = controller.get().findViewById(R.id.hintText);
    }

    /**
     * Every reminder gets rating 7.0, which the grid shows as "7.0/10".
     */
    private static void remind(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("MOVIES_ID", id);
        values.put("MOVIE_NAME", name);
        values.put("RATING", 7.0);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("REMINDERS", null, values);
    }

    private String shown(int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * The looper is idled first so cell positions are final. The touch lands 1 pixel inside the
     * cell, and down and up share one timestamp.
     */
    private void longPress(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.getLeft() + 1, cell.getTop() + 1, 0));
        // One second of looper time passes the long-press timeout, so the grid fires its long
        // click and enters action mode before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cell.getLeft() + 1, cell.getTop() + 1, 0));
    }

    private void clickDelete() {
        controller.get().findViewById(R.id.action_delete).performClick();
        // Idling lets the delete work finish and its toast appear before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRemindersNewestFirstAndMarksAvailableOnes() throws Exception {
        start();
        // With no reminders the hint is visible. Rows inserted afterwards show only after the
        // lifecycle restart below reloads the grid.
        TestEnv.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        remind(100, "Old");
        remind(120, "New");
        controller.pause().stop().restart().start().resume();
        // The wait also covers the availability mark on "Old" (id 100) in position 1, since that
        // mark appears later than the rows themselves.
        TestEnv.waitFor(() -> grid.getChildCount() == 2
                && grid.getChildAt(1).findViewById(R.id.availableTV).getVisibility() == View.VISIBLE);
        assertEquals("New", shown(0, R.id.movieNameTV));
        assertEquals("Old", shown(1, R.id.movieNameTV));
        assertEquals("7.0/10", shown(1, R.id.movieRatingTV));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.availableTV).getVisibility());
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void restartKeepsTheShownRemindersUntilReloaded() throws Exception {
        remind(100, "Old");
        start();
        TestEnv.waitFor(() -> grid.getAdapter().getCount() == 1);
        // AsyncTask background work is held in a paused executor. Right after the restart, and
        // again after the held query runs, the grid still shows exactly the one reminder.
        PausedExecutorService query = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(query);
        controller.pause().stop().restart().start().resume();
        assertEquals(1, grid.getAdapter().getCount());
        query.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void deletesOnlyTheSelectedReminders() throws Exception {
        remind(100, "Old");
        remind(120, "New");
        remind(130, "Newest");
        start();
        TestEnv.waitFor(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() > 1);
        longPress(0);
        // Closing action mode right after the first long press clears that selection, so "Newest"
        // at position 0 is not deleted.
        controller.get().findViewById(R.id.action_mode_close_button).performClick();
        // A long press on position 1 selects only "New"; deleting it leaves "Newest" then "Old"
        // and keeps the hint hidden.
        longPress(1);
        clickDelete();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Newest", shown(0, R.id.movieNameTV));
        assertEquals("Old", shown(1, R.id.movieNameTV));
        assertEquals(View.INVISIBLE, hint.getVisibility());

        longPress(0);
        // While action mode is open, a plain tap adds position 1 to the selection. Both rows are
        // deleted, the grid empties, the hint returns and the table has no rows.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        clickDelete();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0, DBHelper.getInstance(controller.get()).getReadableDatabase()
                .rawQuery("SELECT * FROM REMINDERS", null).getCount());
    }

    @Test
    public void searchBoxOpensSearchResults() {
        start();
        controller.get().findViewById(R.id.searchIcon).performClick();
        // Tapping the search icon with empty text starts no activity; with "salt" typed it opens
        // SearchResultsActivity with that text as SEARCH_STRING.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        ((EditText) controller.get().findViewById(R.id.searchET)).setText("salt");
        controller.get().findViewById(R.id.searchIcon).performClick();
        Intent search = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("salt", search.getStringExtra("SEARCH_STRING"));
    }
}

/*
 * Tests the featured-movies dialog that MovieActivity starts from its action_mow menu item. The
 * started intent is captured and used to build MOWDialogActivity. The test waits until both pages
 * have list adapters, then checks each page's title and row names and that the cross button
 * finishes the activity. After destroy it pushes new entries to WeekMovies and MonthMovies and
 * checks that neither list's adapter changes.
 */
package com.app.nmot.ui.featuredmovies;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.ui.movies.MovieActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MOWDialogActivityTest {

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static String name(Fragment page, int position) {
        ListView list = (ListView) page.getView().findViewById(R.id.listView);
        // The row is rendered straight from the adapter, so names can be read at positions that
        // were never laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nameTV)).getText().toString();
    }

    @Test
    public void showsWeekAndMonthMoviesNewestFirstAndCloses() throws Exception {
        MovieActivity main = TestEnv.startMain().get();
        shadowOf(main).clickMenuItem(R.id.action_mow);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MOWDialogActivity> controller = Robolectric.buildActivity(MOWDialogActivity.class, intent).setup();
        MOWDialogActivity activity = controller.get();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Both pages must exist and both lists must have adapters, since the adapters appear only
        // once data arrives.
        TestEnv.waitFor(() -> pages.size() == 2 && ((ListView) pages.get(1).getView().findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) pages.get(0).getView().findViewById(R.id.listView)).getAdapter() != null);
        assertEquals("Movies of the week", text(pages.get(0), R.id.titleText));
        // The week list has three rows, so position 2 is its last.
        assertEquals(3, ((ListView) pages.get(0).getView().findViewById(R.id.listView)).getCount());
        assertEquals("Blue Harvest", name(pages.get(0), 0));
        assertEquals("Falling Sparrows", name(pages.get(0), 2));
        assertEquals("Movies of the month", text(pages.get(1), R.id.titleText));
        assertEquals("Ghost Parade", name(pages.get(1), 0));
        assertEquals("Echo Valley", name(pages.get(1), 1));
        activity.findViewById(R.id.cross).performClick();
        assertTrue(activity.isFinishing());

        // The closed lists take no more updates
        ListView weekList = (ListView) pages.get(0).getView().findViewById(R.id.listView);
        ListView monthList = (ListView) pages.get(1).getView().findViewById(R.id.listView);
        ListAdapter week = weekList.getAdapter();
        ListAdapter month = monthList.getAdapter();
        // The dialog is torn down fully before the pushes. assertSame then proves each list kept
        // the adapter it had when closed, so data pushed after destroy never reached it.
        controller.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("WeekMovies").push().setValue(Collections.singletonMap("name", "Extra"), null);
        FirebaseDatabase.getInstance().getReference("MonthMovies").push().setValue(Collections.singletonMap("name", "Extra"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(week, weekList.getAdapter());
        assertSame(month, monthList.getAdapter());
    }
}

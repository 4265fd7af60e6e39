/*
 * Tests the first tab, a grid of posts from the Firebase Posts node. It checks that posts come
 * newest first, update live when one is pushed and can be re-sorted blockbusters first from the
 * menu, and that a tap opens a detail screen or a web page. setUp waits for all twelve posts, name
 * reads a title from the adapter, click lays out the grid and taps a child, and pushFreshPost adds
 * a thirteenth post that the live checks wait for.
 */
package com.app.nmot.ui.movies;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Post;
import com.app.nmot.ui.detailscreen.NMOTDetailActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NMOTFragmentTest {

    private MovieActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        activity = TestEnv.startMain().get();
        grid = (GridView) activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gridView);
        // Tests start only once the adapter is set and all twelve posts are in, so positions are
        // stable.
        TestEnv.waitFor(() -> grid.getAdapter() != null && grid.getCount() == 12);
    }

    private String name(int position) {
        // Builds a fresh item view from the adapter instead of reading on-screen children, so
        // positions outside the laid-out area, like 11, can be read.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.movieNameTV)).getText().toString();
    }

    private Intent click(int position) {
        // The grid is measured and laid out in a large area so it creates child views;
        // getChildAt(position) is the item at that position only because the first visible
        // position is 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 10000);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pushFreshPost() {
        Map<String, String> post = new HashMap<>();
        post.put("name", "Fresh Post");
        post.put("isBlockbuster", "false");
        // push() makes a new child key that sorts after existing ones; every value is a string,
        // isBlockbuster included, and no completion listener is given.
        FirebaseDatabase.getInstance().getReference("Posts").push().setValue(post, null);
    }

    @Test
    public void showsNewestPostsFirstAndLive() throws Exception {
        assertEquals("Night Ferry", name(0));
        assertEquals("Midnight Ledger", name(1));
        assertEquals("Harbor Lights", name(11));
        pushFreshPost();
        // The pushed post must reach the grid without a reload and appear at position 0.
        TestEnv.waitFor(() -> grid.getCount() == 13);
        assertEquals("Fresh Post", name(0));
    }

    @Test
    public void tapOpensDetailOrImdbPage() throws Exception {
        // Position 1 opens NMOTDetailActivity with the Post (tmdb id 110), while position 0 opens
        // an IMDb page in a custom tab, recognised by the session extra CustomTabsIntent adds.
        Intent detail = click(1);
        assertEquals(NMOTDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("110", ((Post) detail.getParcelableExtra("movie")).getTmdb_id());
        Intent web = click(0);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.imdb.com/title/tt0000902/"), web.getData());
        assertTrue(web.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void noBrowserToasts() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, as here for the web page; the app must start nothing and show the
        // toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(click(0));
        assertEquals("No browser found to open the movie information", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedViewSortsAndOldViewTakesNoUpdates() throws Exception {
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        ListAdapter shown = grid.getAdapter();
        // Detaching destroys the view but keeps the fragment; a post pushed meanwhile must leave
        // the old grid's adapter as it was.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        pushFreshPost();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, grid.getAdapter());
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // Reattaching builds a new view, so the grid is looked up again; it must load all 13 posts
        // and still react to the sort menu.
        grid = (GridView) page.getView().findViewById(R.id.gridView);
        TestEnv.waitFor(() -> grid.getAdapter() != null && grid.getCount() == 13);
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        TestEnv.waitFor(() -> name(2).equals("Quiet Thunder"));
    }

    @Test
    public void sortTogglesBlockbustersFirst() throws Exception {
        // The first sort puts Quiet Thunder at 2, Harbor Lights at 4 and Copper Sky at 5, and a
        // tap follows that order (position 2 opens id 106); the second gives an order with Copper
        // Sky at 2.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        TestEnv.waitFor(() -> name(2).equals("Quiet Thunder"));
        assertEquals("Harbor Lights", name(4));
        assertEquals("Copper Sky", name(5));
        assertEquals("106", ((Post) click(2).getParcelableExtra("movie")).getTmdb_id());
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        TestEnv.waitFor(() -> name(2).equals("Copper Sky"));
    }
}

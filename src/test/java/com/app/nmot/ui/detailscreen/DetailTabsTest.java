/*
 * Checks the trailer and cast tabs inside DetailActivity, fed by the stub server. open starts the
 * activity for a bare Result that has only an id and the TV flag. rows finds the attached fragment
 * of the given class and waits until its RecyclerView holds exactly the given number of rows.
 * clickTrailer taps the first row and returns the data URI of the activity that was started. The
 * pro-user flag and the registered packages change which rows and intents appear.
 */
package com.app.nmot.ui.detailscreen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.castdetail.DetailCastActivity;
import com.app.nmot.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DetailActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.tmdb();
        TestEnv.firebase();
    }

    private void open(int id, boolean tv) {
        Result movie = new Result();
        movie.setId(id);
        Intent intent = new Intent(app, DetailActivity.class).putExtra("movie", movie).putExtra("isTV", tv);
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    // The tab's list once it shows the given number of rows.
    private RecyclerView rows(Class<?> tab, int count) throws Exception {
        // Only fragments the manager already holds are searched, so a tab that hasn't been created
        // fails with the no-tab error.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
                // Waiting for an exact child count, rather than any rows at all, keeps the check
                // from passing on a list that is only partly filled.
                TestEnv.waitFor(() -> list.getAdapter() != null && list.getChildCount() == count);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private String clickTrailer(RecyclerView list) {
        list.getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void trailerTabShowsTrailerAndAdAndOpensIt() throws Exception {
        open(100, false);
        RecyclerView list = rows(TrailerFragment.class, 2);
        // For a user without pro, the trailer row comes first and an ad row second.
        assertEquals(R.id.youtubeIV, list.getChildAt(0).getId());
        assertNotNull(list.getChildAt(1).findViewById(R.id.adView));
        // While no app handles the vnd.youtube scheme, the trailer opens as a web watch URL.
        assertEquals("http://www.youtube.com/watch?v=yt100A", clickTrailer(list));

        ComponentName youtube = new ComponentName("com.google.android.youtube", "Player");
        // Registering a player activity with a VIEW filter for the vnd.youtube scheme lets that
        // intent resolve, so the next click opens the scheme URI instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(youtube);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("vnd.youtube");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(youtube, filter);
        assertEquals("vnd.youtube:yt100A", clickTrailer(list));
    }

    @Test
    public void noPlayerAtAllToasts() throws Exception {
        open(100, false);
        // checkActivities makes startActivity throw for intents that nothing resolves, so even the
        // web URL fails and a toast is shown instead.
        shadowOf(app).checkActivities(true);
        rows(TrailerFragment.class, 2).getChildAt(0).performClick();
        assertEquals("Youtube not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castTabListsCastAndOpensPerson() throws Exception {
        open(100, false);
        RecyclerView list = rows(CastFragment.class, 3);
        assertEquals("Ava Linden", ((TextView) list.getChildAt(0).findViewById(R.id.castNameTV)).getText().toString());
        assertEquals("Role 1", ((TextView) list.getChildAt(0).findViewById(R.id.characterTV)).getText().toString());
        // Clicking the second cast row passes its person id, name and profile path as string
        // extras to DetailCastActivity.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailCastActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("501", intent.getStringExtra("person_id"));
        assertEquals("Marco Vell", intent.getStringExtra("person_name"));
        assertEquals("/c501.jpg", intent.getStringExtra("profile_path"));
    }

    @Test
    public void tvTabsAndEmptyRowsForProUser() throws Exception {
        // TV id 201 fills the same tabs with its own trailer and cast rows.
        open(201, true);
        assertEquals("http://www.youtube.com/watch?v=yt201A", clickTrailer(rows(TrailerFragment.class, 2)));
        rows(CastFragment.class, 3);

        // Pro users get no ad row, so movie 124 shows a single empty-text row in each tab.
        SharedPreferenceUtils.setProUser(app, true);
        open(124, false);
        assertEquals(R.id.emptyText, rows(TrailerFragment.class, 1).getChildAt(0).getId());
        assertEquals(R.id.emptyText, rows(CastFragment.class, 1).getChildAt(0).getId());
    }
}

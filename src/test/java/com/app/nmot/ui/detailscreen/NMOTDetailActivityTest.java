/*
 * Robolectric tests for NMOTDetailActivity, started with a Post parsed from JSON and passed under
 * the "movie" extra. The tests check the shown text, the favorites toasts, the view intents from
 * the two link buttons, the share text, and that the post survives recreation. setUp runs before
 * every test and keeps both the controller and the activity, because recreate swaps the activity
 * instance. The text and click helpers read a view's text, or click a view and return the intent
 * it started, which is null when nothing started.
 */
package com.app.nmot.ui.detailscreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.database.MoviesContract;
import com.app.nmot.data.database.MoviesProvider;
import com.app.nmot.data.model.Post;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NMOTDetailActivityTest {

    private static final String IMDB = "http://www.imdb.com/title/tt0000107/";
    private static final String RT = "https://www.rottentomatoes.com/m/salt_and_ember";

    private ActivityController<NMOTDetailActivity> controller;
    private NMOTDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.tmdb();
        TestEnv.firebase();
        // The provider is registered before the activity is built, so provider calls made from the
        // activity's lifecycle or its clicks reach MoviesProvider.
        Robolectric.setupContentProvider(MoviesProvider.class, MoviesContract.CONTENT_AUTHORITY);
        // Gson parses leniently, so it accepts the unquoted keys and single-quoted values.
        // release_year is a number and rating a string, and they come back on screen as "2015" and
        // "7.2".
        Post post = new Gson().fromJson("{tmdb_id:'107',name:'Salt and Ember',rating:'7.2',release_year:2015,"
                + "genre:'Drama',imdb_url:'" + IMDB + "',rt_url:'" + RT + "'}", Post.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NMOTDetailActivity.class).putExtra("movie", post);
        controller = Robolectric.buildActivity(NMOTDetailActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each click's
        // intent can be read only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsPostAndAddsItToFavoritesOnce() {
        assertEquals("Salt and Ember", text(R.id.titleTV));
        assertEquals("2015", text(R.id.relaseDateTV));
        assertEquals("Drama", text(R.id.genreTV));
        // The first click stores the post and toasts "Added to Favorites". The second finds it
        // already stored and only shows the duplicate message, which relies on the provider
        // starting empty for each test.
        click(R.id.animation_view);
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        click(R.id.animation_view);
        assertEquals("Already added in favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imdbAndRtButtonsOpenTheirPages() {
        Intent imdb = click(R.id.imdbButton);
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        assertEquals(Uri.parse(IMDB), imdb.getData());
        assertEquals(Uri.parse(RT), click(R.id.rtButton).getData());
    }

    @Test
    public void sharesThePost() {
        // The share submenu is built from the activities that resolve a plain-text ACTION_SEND
        // intent. One fake handler is registered so the submenu has an entry to pick.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "share.app";
        target.activityInfo.name = "share.app.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        // The menu is invalidated and the main looper idled so the options menu is rebuilt after
        // the fake handler exists.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // Item id 0 of the submenu is the registered share target. The expected text joins title,
        // rating, release year and the IMDB constant.
        toolbar.getMenu().findItem(R.id.action_share).getSubMenu().performIdentifierAction(0, 0);
        assertEquals("Movie - Salt and Ember, Rating - 7.2, Released date - 2015. " + IMDB,
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keepsPostWhenRecreated() {
        // recreate destroys and rebuilds the activity. The new instance must still hold the movie
        // and must not be finishing.
        controller.recreate();
        activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals("Salt and Ember", text(R.id.titleTV));
    }
}

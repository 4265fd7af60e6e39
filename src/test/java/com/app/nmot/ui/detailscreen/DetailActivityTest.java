/*
 * Tests DetailActivity end to end against the stub server, the realtime-database sample and a
 * registered MoviesProvider. The start helpers build the launch intent from a Result plus the isTV
 * and type extras and run the full lifecycle; the short helper gives the movie one genre id so the
 * genre line has something to show. The tests cover the header fields, the favorite heart, the
 * reminder menu action and its release-date rule, the MOVIE_AVAILABLE broadcast with its snackbar,
 * and what survives recreation.
 */
package com.app.nmot.ui.detailscreen;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.database.DBHelper;
import com.app.nmot.data.database.MoviesContract;
import com.app.nmot.data.database.MoviesProvider;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.movies.MovieActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.tmdb();
        TestEnv.firebase();
        // Registered under the contract's authority so the favorites count can be queried through
        // the content resolver.
        Robolectric.setupContentProvider(MoviesProvider.class, MoviesContract.CONTENT_AUTHORITY);
    }

    private static ActivityController<DetailActivity> start(int id, String date, String type) {
        Result movie = new Result();
        movie.setId(id);
        movie.setTitle("Movie " + id);
        movie.setVoteAverage(7.5);
        movie.setReleaseDate(date);
        // Genre ids are stored as doubles; this one is shown as Action.
        movie.getGenreIds().add(28.0);
        return start(movie, false, type);
    }

    private static ActivityController<DetailActivity> start(Result movie, boolean isTV, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("movie", movie).putExtra("isTV", isTV).putExtra("type", type);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the count and then closes the cursor, so callers can pass a query inline without
     * leaving it open.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void showsMovieAndAddsItToFavoritesOnce() throws Exception {
        DetailActivity a = start(100, "2017-03-05", null).get();
        assertEquals("Movie 100", text(a, R.id.titleTV));
        // The release date is shown as day, short month and year, and the rating gets a /10
        // suffix.
        assertEquals("05 Mar 2017", text(a, R.id.relaseDateTV));
        assertEquals("7.5/10", text(a, R.id.ratingTV));
        assertEquals("Action", text(a, R.id.genreTV));

        final LottieAnimationView heart = (LottieAnimationView) a.findViewById(R.id.animation_view);
        // The heart is clicked only after its animation has loaded.
        TestEnv.waitFor(() -> heart.getComposition() != null);
        heart.performClick();
        assertTrue(heart.isAnimating());
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        // A second click shows a different toast and adds no second row, so the favorites query
        // returns 1.
        heart.performClick();
        assertEquals("Already added in favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(a.getContentResolver().query(MoviesContract.MovieEntry.CONTENT_URI, null, null, null, null)));
    }

    @Test
    public void showsTvNameWithoutFavoriteOrReminder() {
        // The show is read with Gson from name rather than title, with no release date or genres.
        Result show = new Gson().fromJson("{id:200,name:'Show 200',vote_average:8.0}", Result.class);
        DetailActivity a = start(show, true, null).get();
        assertEquals("Show 200", text(a, R.id.titleTV));
        // A TV show hides both the heart and the reminder menu action.
        assertEquals(View.GONE, a.findViewById(R.id.animation_view).getVisibility());
        assertFalse(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_reminder).isVisible());
    }

    @Test
    public void remindsOnlyOfMoviesReleasedAfter2017() {
        // A release date just inside the allowed range is accepted, and the reminder service is
        // started with the movie under the MOVIE extra.
        DetailActivity a = start(101, "2017-01-02", null).get();
        shadowOf(a).clickMenuItem(R.id.action_reminder);
        assertEquals("Added to reminders", ShadowToast.getTextOfLatestToast());
        Intent check = shadowOf(a).getNextStartedService();
        assertEquals(101, ((Result) check.getParcelableExtra("MOVIE")).getId().intValue());

        // A date one day earlier is refused with a toast and starts no service; a null date starts
        // nothing either.
        DetailActivity old = start(102, "2017-01-01", null).get();
        shadowOf(old).clickMenuItem(R.id.action_reminder);
        assertEquals("Please select movie with a release date in and after Jan 2017 ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(old).getNextStartedService());
        DetailActivity undated = start(106, null, null).get();
        shadowOf(undated).clickMenuItem(R.id.action_reminder);
        assertNull(shadowOf(undated).getNextStartedService());
        // Only the accepted reminder is stored, so REMINDERS holds one row.
        assertEquals(1, count(DBHelper.getInstance(a).getReadableDatabase().rawQuery("SELECT * FROM REMINDERS", null)));
    }

    @Test
    public void finishesWithoutMovie() {
        // Without the movie extra, the activity finishes itself.
        assertTrue(Robolectric.buildActivity(DetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void availableBroadcastOffersTheReminders() {
        DetailActivity a = start(103, "2018-01-01", null).get();
        // A broadcast without RESULT_CODE shows no snackbar. With RESULT_OK, the reminder snackbar
        // appears, and its action opens MovieActivity with SHOW_REMINDER set.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("MOVIE_AVAILABLE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.snackbar_action));

        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("MOVIE_AVAILABLE")
                .putExtra("RESULT_CODE", Activity.RESULT_OK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.snackbar_reminder), text(a, R.id.snackbar_text));
        a.findViewById(R.id.snackbar_action).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MovieActivity.SHOW_REMINDER, false));
    }

    @Test
    public void closedScreenIgnoresAvailableBroadcast() {
        ActivityController<DetailActivity> c = start(105, "2018-01-01", null);
        // After destroy the same broadcast adds no snackbar, because the screen has stopped
        // listening.
        c.pause().stop().destroy();
        LocalBroadcastManager.getInstance(c.get()).sendBroadcast(new Intent("MOVIE_AVAILABLE")
                .putExtra("RESULT_CODE", Activity.RESULT_OK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(c.get().findViewById(R.id.snackbar_text));
    }

    @Test
    public void keepsMovieAndTypeWhenRecreated() {
        ActivityController<DetailActivity> c = start(104, "2017-05-05", "FAVORITE");
        // After recreate the movie and the FAVORITE type are restored, so the activity stays open
        // and the heart remains hidden.
        c.recreate();
        assertFalse(c.get().isFinishing());
        assertEquals("Movie 104", text(c.get(), R.id.titleTV));
        assertEquals(View.GONE, c.get().findViewById(R.id.animation_view).getVisibility());
    }
}

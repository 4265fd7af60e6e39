/*
 * Tests AvailableReminderService, which reads rows from the REMINDERS table and reports either
 * through a local MOVIE_AVAILABLE broadcast or through a notification. Each test writes reminder
 * rows directly with remind and starts the service through its static entry points.
 * runStartedService then pulls the queued intent out of the shadow application, runs it
 * synchronously and idles the main looper so the broadcasts arrive. The receiver registered in
 * setUp collects every broadcast into received, which the assertions count. setUp also loads a
 * fresh realtime-database sample, so every test starts from the same data.
 */
package com.app.nmot.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.app.nmot.TestEnv;
import com.app.nmot.data.database.DBHelper;
import com.app.nmot.data.model.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvailableReminderServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the main thread by the local receiver; assertions read its size only after the
     * looper has been idled.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestEnv.firebase();
        // LocalBroadcastManager delivers through the main looper, which is why every service run
        // is followed by an idle.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("MOVIE_AVAILABLE"));
    }

    // The row DetailActivity's reminder action writes.
    private void remind(int id, String backdrop) {
        ContentValues values = new ContentValues();
        values.put("MOVIES_ID", id);
        values.put("MOVIE_NAME", "Movie " + id);
        values.put("RATING", 7.5);
        values.put("RELEASE_DATE", "2017-03-05");
        values.put("IMAGE_URL", "");
        values.put("GENRE", "");
        values.put("OVERVIEW", "");
        values.put("BACKDROP_URL", backdrop);
        // The row goes straight into the table through DBHelper, so only the columns given here
        // are set.
        DBHelper.getInstance(app).getWritableDatabase().insert("REMINDERS", null, values);
    }

    // The intent the app started (the Facebook SDK starts one too).
    private Intent started() {
        // Skips queued service intents without a component, which the app did not start; the loop
        // relies on an app-started intent being queued.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getComponent() == null);
        return intent;
    }

    // Delivers the intent the app started, as Android would.
    private AvailableReminderService runStartedService() {
        AvailableReminderService service = Robolectric.buildIntentService(AvailableReminderService.class, started())
                .create().handleIntent().get();
        // Idles so that any local broadcast the service sent reaches the receiver before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void searchBroadcastsWhenAReminderIsAmongPosts() {
        // Reminder 999 finds no match, so no broadcast is sent; adding 105 makes the second search
        // broadcast once, and received goes from 0 to 1.
        remind(999, "");
        AvailableReminderService.startReminderSearch(app);
        runStartedService();
        assertEquals(0, received.size());

        remind(105, "");
        AvailableReminderService.startReminderSearch(app);
        runStartedService();
        assertEquals(1, received.size());
    }

    @Test
    public void remindIfAvailableChecksOneMovieEachTime() {
        Result movie = new Result();
        movie.setId(107);
        AvailableReminderService.remindIfAvailable(app, movie);
        AvailableReminderService service = runStartedService();
        // The broadcast for an available movie carries RESULT_OK under RESULT_CODE.
        assertEquals(Activity.RESULT_OK, received.get(0).getIntExtra("RESULT_CODE", 0));

        // Intents queued meanwhile reach the same instance: a movie not among the posts sends nothing.
        Result other = new Result();
        other.setId(998);
        AvailableReminderService.remindIfAvailable(app, other);
        // Hands the next started intent to onHandleIntent on the same instance instead of building
        // a new service.
        service.onHandleIntent(started());
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1, because the unmatched movie 998 adds no broadcast.
        assertEquals(1, received.size());
    }

    @Test
    public void notifyPostsNewMoviesWithFirstAvailablePicture() throws Exception {
        // The notify path loads a backdrop image over HTTP, so it needs the stub server and the
        // proxy settings.
        TestEnv.tmdb();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A reminder for a movie that isn't posted gives no notification, even though it has a
        // backdrop path.
        remind(999, "/none.jpg");
        Intent notify = new Intent(app, AvailableReminderService.class).setAction("ACTION_NOTIFY");
        Robolectric.buildIntentService(AvailableReminderService.class, notify).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // Reminder 103 has no backdrop, so the picture must come from 101's path. The image is
        // fetched in the background, which is why the test uses waitFor instead of a single idle.
        remind(103, "");
        remind(101, "/glass.jpg");
        Robolectric.buildIntentService(AvailableReminderService.class, notify).create().handleIntent();
        TestEnv.waitFor(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("New Movies", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
    }
}

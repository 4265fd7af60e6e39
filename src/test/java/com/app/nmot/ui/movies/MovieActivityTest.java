/*
 * Drives the main movie screen under Robolectric. It checks the start state: two tabs, a daily
 * reminder alarm and the shared preference graph. It checks that each drawer entry swaps the tabs
 * for one fragment in R.id.container until Back, and that the menu, search and discover dialogs
 * reach their broadcasts, activities and results. The helpers are the common path: navigate and
 * menu clicks trigger actions, confirm presses a dialog's positive button, and shown and tabsShown
 * read the outcome after the main looper has run pending work. Each test starts from a fresh
 * activity made in setUp.
 */
package com.app.nmot.ui.movies;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.app.nmot.NMOTApplication;
import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Result;
import com.app.nmot.service.AvailableReminderService;
import com.app.nmot.ui.charts.ChartFragment;
import com.app.nmot.ui.faq.FAQFragment;
import com.app.nmot.ui.featuredmovies.MOWDialogActivity;
import com.app.nmot.ui.moviealerts.MovieAlertFragment;
import com.app.nmot.ui.mostwatched.MWTFragment;
import com.app.nmot.ui.search.SearchResultsActivity;
import com.app.nmot.util.SharedPreferenceUtils;
import com.app.nmot.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    private MovieActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestEnv.startMain().get();
    }

    private Fragment shown() {
        // Fragment transactions and posted callbacks run on the main looper, so it is drained
        // first; otherwise a replace or pop just requested might not show yet. A null result means
        // the container is empty, which is the tabs state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private boolean tabsShown() {
        // View.isShown is true only when the view and all its ancestors are visible, so both the
        // tab strip and the pager must really be on screen.
        return activity.findViewById(R.id.tabLayout).isShown() && activity.findViewById(R.id.viewpager).isShown();
    }

    /**
     * Runs the drawer menu item with this id as if it were tapped, so the activity's navigation
     * handling runs without opening the drawer.
     */
    private void navigate(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Presses the positive button of a support AlertDialog (any other dialog type fails the cast),
     * then drains the main looper so follow-up work such as starting an activity or committing a
     * fragment has happened before the caller asserts.
     */
    private void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTabsTheDailyNotifyAlarmAndTheAppGraph() {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The pager holds exactly two pages, listed in tab order by the fragment manager, and the
        // single-pane layout is in use.
        assertEquals(2, tabs.getTabCount());
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof NMOTFragment);
        assertTrue(pages.get(1) instanceof PopularMoviesFragment);
        assertFalse(activity.mTwoPane);

        // There must be a repeating alarm with a one-day interval whose PendingIntent starts
        // AvailableReminderService with action ACTION_NOTIFY; if nothing was scheduled, the alarm
        // is null and the next line throws.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        Intent notify = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("ACTION_NOTIFY", notify.getAction());
        assertEquals(AvailableReminderService.class.getName(), notify.getComponent().getClassName());

        // BaseActivity built its graph on the application's; its preferences are SharedPreferenceUtils' file
        SharedPreferenceUtils.setProUser(activity, true);
        // The write goes through the utility and the read through the injected SharedPreferences,
        // so true can only come from the same file.
        assertTrue(((NMOTApplication) activity.getApplication()).getComponent().sharedPreferences()
                .getBoolean(SharedPreferenceUtils.PRO_USER, false));
    }

    @Test
    public void drawerEntriesReplaceTheTabsUntilBack() {
        // ids and screens are parallel arrays, entry i of one opening the class at entry i of the
        // other. Both chart entries show ChartFragment, so only the log check after the loop tells
        // them apart.
        int[] ids = {R.id.nav_most_watched, R.id.nav_time_chart, R.id.nav_genre_chart, R.id.nav_reminders, R.id.nav_faq};
        Class<?>[] screens = {MWTFragment.class, ChartFragment.class, ChartFragment.class, MovieAlertFragment.class, FAQFragment.class};
        for (int i = 0; i < ids.length; i++) {
            navigate(ids[i]);
            assertEquals(screens[i], shown().getClass());
            assertFalse(tabsShown());
            // Back must pop the drawer fragment, leaving the container empty and the tabs visible,
            // before the next entry is tried.
            activity.onBackPressed();
            assertNull(shown());
            assertTrue(tabsShown());
        }
        // Joins every message logged under the tag Answers in order. String.matches needs the
        // whole string to match, hence the .* at both ends, and Time Chart must come before Genre
        // Chart, the order the loop opened them.
        String log = ShadowLog.getLogsForTag("Answers").stream().map(l -> l.msg).reduce("", String::concat);
        assertTrue(log.matches(".*Time Chart.*Genre Chart.*"));

        // A second activity launched with SHOW_REMINDER must open straight on the reminders
        // fragment with the tabs hidden; the field is reassigned so the helpers inspect it.
        activity = Robolectric.buildActivity(MovieActivity.class,
                new Intent(activity, MovieActivity.class).putExtra(MovieActivity.SHOW_REMINDER, true)).setup().get();
        assertTrue(shown() instanceof MovieAlertFragment);
        assertFalse(tabsShown());
    }

    @Test
    public void menuSortsOpensFeaturedMoviesAndSearches() {
        // A one-element array, because the anonymous receiver can only capture an effectively
        // final local yet must count.
        int[] sorts = {0};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sorts[0]++;
            }
        }, new IntentFilter("sort"));
        ShadowActivity screen = shadowOf(activity);
        screen.clickMenuItem(R.id.action_sort);
        // LocalBroadcastManager delivers through a main-looper handler, so the count changes only
        // after idling; each click must send exactly one sort broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sorts[0]);

        screen.clickMenuItem(R.id.action_mow);
        assertEquals(MOWDialogActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // Confirmed with the text box left empty, the search must start nothing.
        screen.clickMenuItem(R.id.action_search);
        confirm(ShadowDialog.getLatestDialog());
        assertNull(screen.getNextStartedActivity());
        screen.clickMenuItem(R.id.action_search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's own view sits in AppCompat's custom frame, with the EditText as its first
        // child.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(" Lantern ");
        confirm(dialog);
        // The text was typed with a space on each side and must arrive trimmed as Lantern.
        Intent search = screen.getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Lantern", search.getStringExtra(SearchResultsActivity.SEARCH_STRING));
    }

    /**
     * Fills the discover dialog: the same start and end year, so only that year qualifies, and
     * Thriller chosen by its index in Utils.getGenreList. The rating and sort spinners are set by
     * position, and confirm submits the dialog.
     */
    private void discover(String year) {
        navigate(R.id.nav_discover);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.startYearET)).setText(year);
        ((EditText) dialog.findViewById(R.id.endYearET)).setText(year);
        ((Spinner) dialog.findViewById(R.id.genreSpinner)).setSelection(Utils.getGenreList().indexOf("Thriller"));
        ((Spinner) dialog.findViewById(R.id.ratingSpinner)).setSelection(5); // At least 6
        ((Spinner) dialog.findViewById(R.id.sortSpinner)).setSelection(1); // Rating
        confirm(dialog);
    }

    @Test
    public void discoverCriteriaReachTheResults() throws Exception {
        discover("2017");
        GridView grid = shown().getView().findViewById(R.id.gridView);
        assertFalse(tabsShown());
        // Results arrive asynchronously, so the grid is polled. For 2017 two movies remain, and
        // the rating sort puts id 110 before 106.
        TestEnv.waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(110, ((Result) grid.getAdapter().getItem(0)).getId().intValue());
        assertEquals(106, ((Result) grid.getAdapter().getItem(1)).getId().intValue());

        // With no match for 2030, the results fragment must go away again, so the wait is for an
        // empty container, then the toast and tabs are checked.
        discover("2030");
        TestEnv.waitFor(() -> shown() == null);
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
        assertTrue(tabsShown());
    }
}

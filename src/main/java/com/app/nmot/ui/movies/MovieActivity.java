/*
 * Hosts the main screen and routes navigation among its views. onCreate builds the toolbar, the
 * drawer and a two-tab pager, may open reminders because of an intent extra, and schedules a daily
 * service alarm. Drawer items and that extra call showFragment, which hides the tabs and puts one
 * fragment in R.id.container; Back removes the fragment and brings back the tabs and the first
 * title. The options menu broadcasts a sort request, opens the featured-movie dialog, or opens a
 * search dialog that starts SearchResultsActivity. The discover dialog collects filter values into
 * the parameter array that DiscoverySearchFragment receives.
 */
package com.app.nmot.ui.movies;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.nmot.R;
import com.app.nmot.service.AvailableReminderService;
import com.app.nmot.ui.base.BaseActivity;
import com.app.nmot.ui.charts.ChartFragment;
import com.app.nmot.ui.discover.DiscoverySearchFragment;
import com.app.nmot.ui.faq.FAQFragment;
import com.app.nmot.ui.featuredmovies.MOWDialogActivity;
import com.app.nmot.ui.moviealerts.MovieAlertFragment;
import com.app.nmot.ui.mostwatched.MWTFragment;
import com.app.nmot.ui.search.SearchResultsActivity;
import com.app.nmot.util.Utils;

import java.util.Calendar;

/**
 * Main screen: two tabs over a pager, and a drawer whose entries replace the tabs with a fragment
 * in R.id.container until Back.
 */
public class MovieActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Boolean intent extra; when it is true on a fresh start, the reminders fragment opens at
     * once.
     */
    public static final String SHOW_REMINDER = "SHOW_REMINDER";

    /**
     * True only when the layout holds a second pane (a tablet layout with movie_detail_container).
     */
    public boolean mTwoPane;

    private DrawerLayout drawer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The activity title captured in onCreate, put back when Back removes a container fragment.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTitle = getTitle();

        mTwoPane = findViewById(R.id.movie_detail_container) != null;

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the drawer indicator to the drawer's current open or closed state, which keeps
        // it right after a restore as well.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // setupWithViewPager then makes one tab per page, titled by getPageTitle.
        viewPager.setAdapter(new MoviePagerAdapter(getSupportFragmentManager()));
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Only a fresh start reads SHOW_REMINDER. On restore the FragmentManager already brings
        // back any container fragment, and calling showFragment again would replace it.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(SHOW_REMINDER, false)) {
                showFragment(MovieAlertFragment.newInstance());
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            // A restored fragment replaces the tabs again (ChartFragment does not hide them).
            setTabsVisibility(View.GONE);
        }

        // Runs on every onCreate, rotation included, and each call moves the first alarm to one
        // day from now.
        scheduleNewMoviesNotification();
    }

    // Starts AvailableReminderService's "ACTION_NOTIFY" about once a day; the same PendingIntent
    // replaces the previous alarm.
    private void scheduleNewMoviesNotification() {
        Intent intent = new Intent(this, AvailableReminderService.class);
        intent.setAction("ACTION_NOTIFY");
        // Request code 0 and flags 0 give the same PendingIntent on every call for this service
        // and action. That is what lets the new alarm replace the old one instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so an alarm that comes due waits until the
        // device is next awake. Inexact repeating lets the system batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * The tabs and pager always change visibility together, because R.id.container shows in their
     * place.
     */
    private void setTabsVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
        viewPager.setVisibility(visibility);
    }

    private void showFragment(Fragment fragment) {
        setTabsVisibility(View.GONE);
        // No back stack entry is added, so the system Back would not pop this fragment;
        // onBackPressed removes it by hand. Replace keeps at most one fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Order matters here. An open drawer closes first, then a container fragment is removed,
        // and only when there is neither does Back act as usual.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragment != null) {
            // Also reached from DiscoverySearchFragment when nothing is found.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            // Undoes what showFragment did: the tabs show again and the title from onCreate comes
            // back. commitAllowingStateLoss lets the removal go through even after state was
            // saved.
            setTabsVisibility(View.VISIBLE);
            setTitle(mTitle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each drawer entry replaces any current container fragment; the two chart entries differ
        // only in the number passed to ChartFragment. An unknown id does nothing, but the drawer
        // still closes and true marks the item as handled.
        switch (item.getItemId()) {
            case R.id.nav_most_watched:
                showFragment(MWTFragment.newInstance());
                break;
            case R.id.nav_time_chart:
                showFragment(ChartFragment.newInstance(1));
                break;
            case R.id.nav_genre_chart:
                showFragment(ChartFragment.newInstance(2));
                break;
            case R.id.nav_reminders:
                showFragment(MovieAlertFragment.newInstance());
                break;
            case R.id.nav_discover:
                // Discover opens a dialog first; its fragment appears only when the positive
                // button is pressed.
                showDiscoverDialog();
                break;
            case R.id.nav_faq:
                showFragment(FAQFragment.newInstance());
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showDiscoverDialog() {
        // Inflated with no parent, because the dialog supplies its own frame.
        final View view = getLayoutInflater().inflate(R.layout.dialog_discover, null);
        final Spinner typeSpinner = (Spinner) view.findViewById(R.id.typeSpinner);
        final EditText startYearET = (EditText) view.findViewById(R.id.startYearET);
        final EditText endYearET = (EditText) view.findViewById(R.id.endYearET);
        final Spinner genreSpinner = (Spinner) view.findViewById(R.id.genreSpinner);
        final Spinner ratingSpinner = (Spinner) view.findViewById(R.id.ratingSpinner);
        final Spinner sortSpinner = (Spinner) view.findViewById(R.id.sortSpinner);

        genreSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, Utils.getGenreList()));
        // Read once when the dialog opens. It is the initial end year and also the fallback for a
        // blank end field.
        final String currentYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        startYearET.setText(R.string.discover_default_start_year);
        endYearET.setText(currentYear);

        new AlertDialog.Builder(this)
                .setTitle(R.string.nav_discover)
                .setView(view)
                .setPositiveButton(R.string.discover_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String type = typeSpinner.getSelectedItem().toString();
                        String startYear = startYearET.getText().toString().trim();
                        String endYear = endYearET.getText().toString().trim();
                        // The sort spinner's position indexes discover_sort_values, so that array
                        // must list its values in the same order as the spinner's entries.
                        String sortBy = getResources().getStringArray(R.array.discover_sort_values)
                                [sortSpinner.getSelectedItemPosition()];
                        // page, type, start year, end year, genre id, rating, sort by
                        String[] params = {"1", type,
                                TextUtils.isEmpty(startYear) ? getString(R.string.discover_default_start_year) : startYear,
                                TextUtils.isEmpty(endYear) ? currentYear : endYear,
                                Utils.getGenreId(genreSpinner.getSelectedItem().toString()),
                                Utils.getRatingFromString(ratingSpinner.getSelectedItem().toString()),
                                sortBy};
                        // Blank year fields were replaced above, so the fragment always receives
                        // both year bounds; the page is always "1".
                        showFragment(DiscoverySearchFragment.newInstance(params));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showSearchDialog() {
        // A single-line field, so pressing Enter cannot put a newline into the query.
        final EditText searchET = new EditText(this);
        searchET.setHint(R.string.search_dialog_hint);
        searchET.setSingleLine(true);

        new AlertDialog.Builder(this)
                .setTitle(R.string.search_dialog_title)
                .setView(searchET)
                .setPositiveButton(R.string.menu_search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String searchStr = searchET.getText().toString().trim();
                        // A blank or whitespace-only query is ignored; the dialog still closes and
                        // nothing starts.
                        if (!TextUtils.isEmpty(searchStr)) {
                            Intent intent = new Intent(MovieActivity.this, SearchResultsActivity.class);
                            intent.putExtra(SearchResultsActivity.SEARCH_STRING, searchStr);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_movie, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                // NMOTFragment's SortReceiver toggles its order.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sort"));
                return true;
            case R.id.action_mow:
                startActivity(new Intent(this, MOWDialogActivity.class));
                return true;
            case R.id.action_search:
                showSearchDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * FragmentPagerAdapter looks for an existing fragment at each position before it calls
     * getItem. After a restore the saved tab fragments are reused, and getItem runs only for ones
     * that are missing.
     */
    private class MoviePagerAdapter extends FragmentPagerAdapter {

        MoviePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the new-movies tab and any other position is the popular tab; getCount
            // and getPageTitle must follow the same order.
            return position == 0 ? NMOTFragment.newInstance() : PopularMoviesFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_new_movies : R.string.tab_popular);
        }
    }
}

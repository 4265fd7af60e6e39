/*
 * Runs the app's opening flow under Robolectric and prints what the main screen shows. After
 * TestEnv sets up tmdb and firebase, the test builds the intro activity, clicks its Done button,
 * and starts MovieActivity with the intent the intro launched. It then gathers the two tab
 * fragments and waits until each tab's grid has items. Finally it prints the title, each tab's
 * name, up to five entries per tab and each tab's entry count.
 */
package com.app.nmot;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.app.nmot.data.model.Post;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.introscreen.NMOTIntro;
import com.app.nmot.ui.movies.MovieActivity;
import com.app.nmot.ui.movies.NMOTFragment;
import com.app.nmot.ui.movies.PopularMoviesFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): Robolectric stands for the Android host. Starts the stand-ins on their
 * sample data, launches the intro, presses Done and prints what MovieActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestEnv.tmdb();
        TestEnv.firebase();
        NMOTIntro intro = Robolectric.buildActivity(NMOTIntro.class).setup().get();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        // The intent the intro started on Done, extras included, is the one used to launch
        // MovieActivity.
        Intent next = shadowOf(intro).getNextStartedActivity();
        final MovieActivity main = Robolectric.buildActivity(MovieActivity.class, next).setup().get();
        final List<Fragment> tabFragments = new ArrayList<>();
        // Only the two tab fragment types are kept; any other fragment in the manager is ignored.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NMOTFragment || fragment instanceof PopularMoviesFragment) {
                tabFragments.add(fragment);
            }
        }
        // The condition holds once every tab grid has a non-empty adapter; a grid with no adapter
        // yet counts as not ready.
        TestEnv.waitFor(() -> {
            for (Fragment tab : tabFragments) {
                if (grid(tab).getAdapter() == null || grid(tab).getAdapter().isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        System.out.println("== " + main.getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab i is paired with the i-th collected fragment, so the manager's fragment order
            // must follow the tab order.
            Fragment tab = tabFragments.get(i);
            System.out.println("-- tab: " + tabs.getTabAt(i).getText());
            ListAdapter items = grid(tab).getAdapter();
            for (int j = 0; j < Math.min(5, items.getCount()); j++) {
                Object item = items.getItem(j);
                // An entry may be a Post or a Result: a Post prints its name, and a Result prints
                // its title and vote average.
                System.out.println("   " + (item instanceof Post ? ((Post) item).getName()
                        : ((Result) item).getTitle() + "  " + ((Result) item).getVoteAverage()));
            }
            System.out.println("   (" + items.getCount() + " shown)");
        }
    }

    private static GridView grid(Fragment tab) {
        // The tab fragment must already have created its view, or getView returns null.
        return (GridView) tab.getView().findViewById(R.id.gridView);
    }
}

/*
 * Tests the summary tab that DetailActivity shows for a Result passed as the "movie" extra. Before
 * building the screen, remote writes show_watchnow_ad into a JSON file, points
 * FirebaseRemoteConfig's DATA_PROPERTY at it, then fetches and activates it. summary finds the
 * OverviewFragment's view. assertShown checks the overview text and the visibility of the
 * watch-now block and the ad view.
 */
package com.app.nmot.ui.detailscreen;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Result;
import com.app.nmot.util.SharedPreferenceUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.tmdb();
        TestEnv.firebase();
    }

    // Fetches and activates the remote value, as an earlier start of the screen would have.
    private void remote(boolean watchNow) throws Exception {
        // The temporary file is deleted when the JVM exits. Only its path is handed over, through
        // the system property.
        File file = File.createTempFile("remote", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"show_watchnow_ad\": " + watchNow + "}").getBytes());
        System.setProperty(FirebaseRemoteConfig.DATA_PROPERTY, file.getPath());
        // fetch(0) asks for a fetch with zero cache expiration. Idling the main looper lets that
        // fetch finish before activateFetched makes its values readable.
        FirebaseRemoteConfig.getInstance().fetch(0);
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseRemoteConfig.getInstance().activateFetched();
    }

    private View summary(String overview) {
        Result movie = new Result();
        movie.setId(100);
        movie.setTitle("Harbor Lights");
        movie.setOverview(overview);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("movie", movie);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Every fragment of the activity is scanned. If none is an OverviewFragment, the helper
        // fails with an AssertionError rather than returning null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OverviewFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no summary tab");
    }

    private static void assertShown(View view, String text, int watchNow, int ad) {
        assertEquals(text, ((TextView) view.findViewById(R.id.overviewTV)).getText().toString());
        assertEquals(watchNow, view.findViewById(R.id.watchNowAdLayout).getVisibility());
        assertEquals(ad, view.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void summaryTabShowsOverviewAndWatchNowBlock() throws Exception {
        remote(true);
        assertShown(summary("A lighthouse keeper's last winter."),
                "A lighthouse keeper's last winter.", View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void emptySummaryRemoteOffAndProUser() throws Exception {
        remote(false);
        // With the flag off, an empty overview shows "No Summary Found" and the watch-now block is
        // gone, while the ad stays visible.
        assertShown(summary(""), "No Summary Found", View.GONE, View.VISIBLE);
        remote(true);
        // The pro-user preference is set after the flag is turned on. The screen built next hides
        // both the watch-now block and the ad, and treats a null overview like an empty one.
        SharedPreferenceUtils.setProUser(RuntimeEnvironment.getApplication(), true);
        assertShown(summary(null), "No Summary Found", View.GONE, View.GONE);
    }
}

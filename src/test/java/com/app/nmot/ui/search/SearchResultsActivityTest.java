/*
 * Tests the screen that shows results for the text passed in SEARCH_STRING. The text "the" gives
 * five matches, and a tap opens DetailActivity. It also checks the messages for no matches and for
 * an unreachable server. search builds the activity with that extra, and message waits for the
 * message view before reading it.
 */
package com.app.nmot.ui.search;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.detailscreen.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {

    @Before
    @After
    public void pointAtStandIn() throws Exception {
        TestEnv.tmdb();
    }

    private SearchResultsActivity search(String text) {
        return Robolectric.buildActivity(SearchResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                        .putExtra(SearchResultsActivity.SEARCH_STRING, text)).setup().get();
    }

    @Test
    public void showsTheMatchesAndATapOpensTheDetail() throws Exception {
        SearchResultsActivity activity = search("the");
        GridView grid = activity.findViewById(R.id.gridView);
        TestEnv.waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(5, grid.getAdapter().getCount());
        // The click carries only the position, so a null view works; the fifth match must be The
        // Tin Garden.
        grid.performItemClick(null, 4, 4);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("The Tin Garden", ((Result) detail.getParcelableExtra("movie")).getTitle());
    }

    private String message(SearchResultsActivity activity) throws Exception {
        TextView message = activity.findViewById(R.id.messageTV);
        // The text is read only once messageTV is visible, since it is filled after the
        // asynchronous search ends.
        TestEnv.waitFor(message::isShown);
        return message.getText().toString();
    }

    @Test
    public void aFailedOrEmptySearchSaysSo() throws Exception {
        assertEquals("No results found", message(search("zzz")));
        int port;
        // try-with-resources closes the socket as soon as its free port is read, leaving an
        // address without a listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("nmot.tmdb.url", "http://127.0.0.1:" + port + "/3/");
        assertEquals("Sorry, some error occured", message(search("the")));
    }
}

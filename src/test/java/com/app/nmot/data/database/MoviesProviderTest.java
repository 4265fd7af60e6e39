/*
 * Checks that MoviesProvider, registered under the contract's authority, maps the movie directory
 * URI and a single-item URI to their MIME types, and that it throws UnsupportedOperationException
 * both for the message URI and for an insert.
 */
package com.app.nmot.data.database;

import android.content.ContentValues;

import com.app.nmot.data.database.MoviesContract.MovieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MoviesProviderTest {

    @Test
    public void answersOnlyMovieUris() {
        MoviesProvider provider = Robolectric.setupContentProvider(MoviesProvider.class, MoviesContract.CONTENT_AUTHORITY);
        assertEquals(MovieEntry.CONTENT_TYPE, provider.getType(MovieEntry.CONTENT_URI));
        assertEquals(MovieEntry.CONTENT_ITEM_TYPE, provider.getType(MovieEntry.buildMoviesUri(7)));
        try {
            provider.getType(MoviesContract.MessageEntry.CONTENT_URI);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // An insert aimed at a single-movie URI is rejected, even with empty values.
        try {
            provider.insert(MovieEntry.buildMoviesUri(7), new ContentValues());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}

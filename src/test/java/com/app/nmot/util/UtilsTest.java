/*
 * Checks SharedPreferenceUtils and Utils under Robolectric: the preference flags and their
 * defaults, the genre name and id tables, and the small parsers for ratings, dates, numbers and
 * YouTube video ids, including their fallbacks for bad input.
 */
package com.app.nmot.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void pushFlagsDefaultOnProOffAndEachSetterOwnsItsFlag() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh store the three push flags default to on and the pro flag to off.
        assertTrue(SharedPreferenceUtils.isMoviesPushNotifOn(context));
        assertTrue(SharedPreferenceUtils.isNewsPushNotifOn(context));
        assertTrue(SharedPreferenceUtils.isTVPushNotifOn(context));
        assertFalse(SharedPreferenceUtils.isProUser(context));
        // Each setter must change only its own key: after movies goes off and pro on, news and TV
        // stay on.
        SharedPreferenceUtils.setMoviesPushNotif(context, false);
        SharedPreferenceUtils.setProUser(context, true);
        assertFalse(SharedPreferenceUtils.isMoviesPushNotifOn(context));
        assertTrue(SharedPreferenceUtils.isNewsPushNotifOn(context));
        assertTrue(SharedPreferenceUtils.isTVPushNotifOn(context));
        assertTrue(SharedPreferenceUtils.isProUser(context));
        SharedPreferenceUtils.setNewsPushNotif(context, false);
        SharedPreferenceUtils.setTVPushNotif(context, false);
        assertFalse(SharedPreferenceUtils.isNewsPushNotifOn(context));
        assertFalse(SharedPreferenceUtils.isTVPushNotifOn(context));
    }

    @Test
    public void everyListedGenreMapsToAnIdAndBack() {
        assertEquals(20, Utils.getGenreList().size());
        for (String genre : Utils.getGenreList()) {
            // The name is upper-cased first, so getGenreId must ignore case; its string id is
            // turned into a Double because getGenreString is fed Double ids.
            String id = Utils.getGenreId(genre.toUpperCase());
            assertEquals(genre, Utils.getGenreString(Collections.<Object>singletonList(Double.valueOf(id))));
        }
        // An unknown name gives an empty id. Mapping ids keeps order and duplicates, skips the
        // unknown 999 and joins with a comma and a space; Integer elements instead of Double give
        // an empty string.
        assertEquals("", Utils.getGenreId("Noir"));
        assertEquals("Action, Adventure, Action",
                Utils.getGenreString(Arrays.<Object>asList(28.0, 12.0, 999.0, 28.0)));
        assertEquals("", Utils.getGenreString(Arrays.<Object>asList(28, 12)));
    }

    @Test
    public void ratingDatesParsingAndVideoId() {
        assertEquals("7", Utils.getRatingFromString("At least 7"));
        assertEquals("9", Utils.getRatingFromString("at least 9"));
        // Any has no digit and maps to 1.
        assertEquals("1", Utils.getRatingFromString("Any"));
        assertEquals("05 Mar 2016", Utils.getReleaseDateInDDMMMMYYYYFormat("2016-03-05"));
        // Month 13 of 2016 is not rejected but rolls over to January 2017; text that is no date
        // gives N/A.
        assertEquals("01 Jan 2017", Utils.getReleaseDateInDDMMMMYYYYFormat("2016-13-01"));
        assertEquals("N/A", Utils.getReleaseDateInDDMMMMYYYYFormat("soon"));
        // Only the leading year counts, so trailing text is ignored; an empty string gives N/A.
        assertEquals("2016", Utils.getYear("2016-03-05 extra"));
        assertEquals("N/A", Utils.getYear(""));
        assertEquals(7.5, Utils.parseString("7.5"), 0);
        // Bad input gives 0 rather than an exception; parseInt also gives 0 for a decimal, for
        // 2147483648 (one past Integer.MAX_VALUE) and for null.
        assertEquals(0, Utils.parseString("seven"), 0);
        assertEquals(42, Utils.parseInt("42"));
        assertEquals(0, Utils.parseInt("3.5"));
        assertEquals(0, Utils.parseInt("2147483648"));
        assertEquals(0, Utils.parseInt(null));
        // The v parameter of a watch URL is extracted, and a bare id comes back unchanged.
        assertEquals("abc", Utils.getVideoId("https://www.youtube.com/watch?v=abc"));
        assertEquals("abc", Utils.getVideoId("abc"));
    }
}

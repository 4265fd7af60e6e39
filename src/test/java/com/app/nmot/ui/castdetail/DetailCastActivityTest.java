/*
 * Opens DetailCastActivity for people served by the stub server and checks the info texts and the
 * page-indicator dots. open starts the activity from an intent with the person extras and waits
 * until the info layout becomes visible, which marks the person data as loaded. assertTexts then
 * compares six text views in a fixed order. dot reports which drawable resource an indicator image
 * was created from.
 */
package com.app.nmot.ui.castdetail;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailCastActivityTest {

    private DetailCastActivity activity;

    @Before
    public void setUp() throws Exception {
        // The person data and images come from the stub server, so it must be running before any
        // open.
        TestEnv.tmdb();
    }

    private void open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCastActivity.class)
                .putExtra("person_id", id).putExtra("person_name", "N").putExtra("profile_path", "/c.jpg");
        activity = Robolectric.buildActivity(DetailCastActivity.class, intent).setup().get();
        // The test waits for the info layout instead of idling once, because the data arrives from
        // background work.
        TestEnv.waitFor(() -> activity.findViewById(R.id.info_layout).getVisibility() == View.VISIBLE);
    }

    private void assertTexts(String... texts) {
        // Texts are matched by index, so callers pass biography, birthday, death date, birthplace,
        // other names and site in this order.
        int[] ids = {R.id.biographyTV, R.id.birthdayTV, R.id.dodTV, R.id.pobTV, R.id.akaTV, R.id.officialSiteTV};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
    }

    private int dot(int index) {
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.viewPagerCountDots);
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsPersonAndDotsFollowPages() throws Exception {
        open("500");
        // Fields that are present are shown after a leading space, and a missing death date is
        // shown as a dash between spaces.
        assertTexts("Ava Linden is a sample actor of this stand-in.", " 1980-04-12", " - ", " Lyon, France",
                " Ava L.", " http://example.com/ava");
        // There is one dot per image page, and the first is selected when the screen opens.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(R.drawable.selecteditem_dot, dot(0));
        assertEquals(R.drawable.nonselecteditem_dot, dot(2));

        ((ViewPager) activity.findViewById(R.id.detailPager)).setCurrentItem(2);
        // Moving the pager to page 2 moves the selected drawable there and deselects the first
        // dot.
        assertEquals(R.drawable.nonselecteditem_dot, dot(0));
        assertEquals(R.drawable.selecteditem_dot, dot(2));
    }

    @Test
    public void blanksAndNoImages() throws Exception {
        open("501");
        // Without a biography a fixed message replaces it. Person 501 has two images, so there are
        // two dots; person 502 has none, so no dots are added.
        assertTexts("Biography not available", " 1951-09-30", " 2012-01-08", " - ", " - ", " - ");
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.viewPagerCountDots)).getChildCount());

        open("502");
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.viewPagerCountDots)).getChildCount());
    }
}

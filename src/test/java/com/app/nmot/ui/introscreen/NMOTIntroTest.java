/*
 * Tests NMOTIntro, whose pager holds eight slides: seven screenshot slides and a last slide with a
 * Facebook like view. goTo jumps to a slide and idles the looper so its view exists before it is
 * read. Both the done button on the last slide and skip must start MovieActivity and finish the
 * intro. Skip must also log an event under the "Answers" tag.
 */
package com.app.nmot.ui.introscreen;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.ui.movies.MovieActivity;
import com.facebook.share.widget.LikeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NMOTIntroTest {

    private NMOTIntro intro;

    @Before
    public void setUp() throws Exception {
        TestEnv.firebase();
        intro = Robolectric.buildActivity(NMOTIntro.class).setup().get();
    }

    private void goTo(int slide) {
        // The jump uses no smooth scroll, and the idle lets the pager create the slide's view.
        intro.getPager().setCurrentItem(slide, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsSevenScreenshotsThenTheFacebookPage() {
        int[] images = {R.drawable.sc0, R.drawable.sc1, R.drawable.sc2, R.drawable.sc3,
                R.drawable.sc4, R.drawable.sc5, R.drawable.sc6};
        assertEquals(8, intro.getSlides().size());
        for (int i = 0; i < 7; i++) {
            goTo(i);
            ImageView image = intro.getSlides().get(i).getView().findViewById(R.id.imageView);
            // getCreatedFromResId tells which drawable resource the ImageView was given, and it
            // must match the slide's index.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        goTo(7);
        LikeView like = intro.getSlides().get(7).getView().findViewById(R.id.like_view);
        assertTrue(like.isShown());
    }

    private void assertOpensMovies() {
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void doneOnLastSlideOpensMovies() {
        goTo(7);
        // The done and skip ids come from the AppIntro library's R class, not the app's.
        View done = intro.findViewById(com.github.paolorotolo.appintro.R.id.done);
        assertTrue(done.isShown());
        done.performClick();
        assertOpensMovies();
    }

    @Test
    public void skipIsLoggedAndOpensMovies() {
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertOpensMovies();
        // The skip event is found among logged messages under the "Answers" tag by its
        // "EVENT_INTRO_SKIP" prefix.
        assertTrue(ShadowLog.getLogsForTag("Answers").stream().anyMatch(l -> l.msg.startsWith("EVENT_INTRO_SKIP")));
    }
}

/*
 * First-run tour built on the AppIntro library. init adds seven screenshot slides in intro-type
 * order, followed by the like-page slide, then sets colors, buttons and a depth page animation.
 * Done and Skip both open MovieActivity and finish this activity; only Skip logs an analytics
 * event.
 */
package com.app.nmot.ui.introscreen;

import android.content.Intent;
import android.os.Bundle;

import com.app.nmot.R;
import com.app.nmot.ui.movies.MovieActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.paolorotolo.appintro.AppIntro;

public class NMOTIntro extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {


        addSlide(IntroFragment.newInstance(IntroFragment.NEW_MOVIES));
        addSlide(IntroFragment.newInstance(IntroFragment.UPCOMING_MOVIES));
        addSlide(IntroFragment.newInstance(IntroFragment.POPULAR_MOVIES));
        addSlide(IntroFragment.newInstance(IntroFragment.TOPRATED_MOVIES));
        addSlide(IntroFragment.newInstance(IntroFragment.MOM_MOVIES));
        addSlide(IntroFragment.newInstance(IntroFragment.SEARCH_MOVIES));
        addSlide(IntroFragment.newInstance(IntroFragment.SORT_MOVIES));

        // The like-page slide is added last, making eight slides in all.
        addSlide(FbPageIntroFragment.newInstance());

        setBarColor(getResources().getColor(R.color.intro));
        setSeparatorColor(getResources().getColor(R.color.intro));
        showStatusBar(true);
        showSkipButton(true);
        setProgressButtonEnabled(true);

        setDepthAnimation();
    }


    @Override
    public void onNextPressed() {

    }

    @Override
    public void onDonePressed() {
        // Open the movie screen when users tap on Done button.
        Intent i = new Intent(NMOTIntro.this, MovieActivity.class);
        startActivity(i);
        // Finishing removes the intro from the back stack, so Back on the movie screen does not
        // return to it.
        finish();
    }

    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onSkipPressed() {

        // The event is logged before navigating; Done has no matching event.
        sendSkipAnalytics();
        Intent i = new Intent(NMOTIntro.this, MovieActivity.class);
        startActivity(i);
        finish();

    }

    private void sendSkipAnalytics(){
        Answers.getInstance().logCustom(new CustomEvent("EVENT_INTRO_SKIP"));
    }

}

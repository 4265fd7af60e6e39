/*
 * Intro slide that shows a like button for a fixed page and logs one analytics event.
 */
package com.app.nmot.ui.introscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.nmot.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.share.widget.LikeView;

public class FbPageIntroFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging in onCreate rather than onCreateView counts the slide once per fragment
        // instance, not again each time its view is recreated.
        sendAnalytics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fb_page_intro, container, false);
        final LikeView likeView = (LikeView) view.findViewById(R.id.like_view);
        // The object type is PAGE, so the widget acts on that page, and the style draws it as a
        // button.
        likeView.setLikeViewStyle(LikeView.Style.BUTTON);
        likeView.setObjectIdAndType("https://www.facebook.com/examplepage/",LikeView.ObjectType.PAGE);
        return view;
    }

    public static Fragment newInstance(){

        return new FbPageIntroFragment();

    }

    private void sendAnalytics(){
        Answers.getInstance().logCustom(new CustomEvent("EVENT_FB_INTRO"));
    }

}

/*
 * Intro slide that shows one screenshot chosen by an intro type. newInstance puts the type in the
 * arguments, onCreate copies it into introType, and onCreateView maps it to a drawable. The
 * fragment must therefore be built through newInstance.
 */
package com.app.nmot.ui.introscreen;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.nmot.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IntroFragment extends Fragment{


    public static final int NEW_MOVIES       = 0;
    public static final int UPCOMING_MOVIES  = 1;
    public static final int POPULAR_MOVIES   = 2;
    public static final int TOPRATED_MOVIES  = 3;
    public static final int MOM_MOVIES       = 4;
    public static final int SEARCH_MOVIES    = 5;
    public static final int SORT_MOVIES    = 6;

    /**
     * The source-only IntDef lets lint check that callers pass one of the seven constants; it has
     * no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NEW_MOVIES,UPCOMING_MOVIES,POPULAR_MOVIES,TOPRATED_MOVIES,MOM_MOVIES,SEARCH_MOVIES,SORT_MOVIES})
    public @interface INTRO_TYPE{}

    /**
     * onCreate replaces this initial value before onCreateView reads it.
     */
    private  int  introType = IntroFragment.NEW_MOVIES;

    public static IntroFragment newInstance(@INTRO_TYPE int type){


        IntroFragment introFragment = new IntroFragment();

        final Bundle args = new Bundle();
        args.putInt("IntroType",type);

        introFragment.setArguments(args);

        return  introFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here. A Bundle without IntroType yields 0, which is
        // NEW_MOVIES.
        introType = getArguments().getInt("IntroType");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment manager adds the returned view to the container, so it is not attached
        // here.
        View view = inflater.inflate(R.layout.layout_fragment_intro,container,false);

        ImageView imageView = (ImageView)view.findViewById(R.id.imageView);


        // Each intro type shows its own screenshot, for example MOM_MOVIES shows sc4.
        switch (introType){

            case NEW_MOVIES:
                imageView.setImageResource(R.drawable.sc0);
                break;
            case UPCOMING_MOVIES:
                imageView.setImageResource(R.drawable.sc1);
                break;
            case POPULAR_MOVIES:
                imageView.setImageResource(R.drawable.sc2);
                break;
            case TOPRATED_MOVIES:
                imageView.setImageResource(R.drawable.sc3);
                break;
            case MOM_MOVIES:
                imageView.setImageResource(R.drawable.sc4);
                break;
            case SEARCH_MOVIES:
                imageView.setImageResource(R.drawable.sc5);
                break;
            case SORT_MOVIES:
                imageView.setImageResource(R.drawable.sc6);
                break;

            // Values outside 0 to 6 fall back to the first screenshot, the same one NEW_MOVIES
            // shows.
            default:
                imageView.setImageResource(R.drawable.sc0);

        }

        return view;
    }



}

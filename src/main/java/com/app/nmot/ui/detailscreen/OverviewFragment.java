/*
 * Shows a post's overview text in a pager page, together with a banner ad and a watch-now ad area.
 * The text is passed to newInstance as a fragment argument and read back in onCreate, so it
 * survives recreation. onCreateView fills the views, loads the banner, starts a Remote Config
 * fetch and sets the watch-now area from the currently active config value. Pro users then have
 * both ad views hidden. Tapping the watch image opens a fixed link and logs an analytics event.
 */
package com.app.nmot.ui.detailscreen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.util.SharedPreferenceUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class OverviewFragment extends Fragment implements View.OnClickListener {


    private static final String TAG = "OverviewFragment";
    /**
     * Argument key under which newInstance stores the overview text and onCreate reads it.
     */
    private static final String ARG_OVERVIEW = "param";

    private String mOverview;
    private float density;
    private LinearLayout linearLayout, watchNowAdLayout;
    private ImageView watchIV;

    private AdView adView;
    /**
     * Remote Config key for the boolean that shows or hides the watch-now area.
     */
    private final String SHOW_WATCHNOW_AD = "show_watchnow_ad";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;



    public OverviewFragment() {
        // Required empty public constructor
    }


    public static OverviewFragment newInstance(String overview) {
        OverviewFragment fragment = new OverviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OVERVIEW, overview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOverview = getArguments().getString(ARG_OVERVIEW);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.pager_item_layout, container, false);
        TextView overViewTV = (TextView) view.findViewById(R.id.overviewTV);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        watchNowAdLayout = (LinearLayout) view.findViewById(R.id.watchNowAdLayout);
        watchIV = (ImageView) view.findViewById(R.id.watchIV);
        // For a null or empty overview, the text view shrinks to its content, is centred and shows
        // a placeholder message.
        if (mOverview != null && !mOverview.equals("")) {
            overViewTV.setText(mOverview); // over view
        } else {
            overViewTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            overViewTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            overViewTV.setText("No Summary Found");
        }

        watchIV.setOnClickListener(this);

        // ads
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();

        adView = (AdView) view.findViewById(R.id.adView);
        adView.loadAd(adRequest);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The fetch is asynchronous, so the getBoolean check below uses values that were already
        // active. A newly fetched value only takes effect the next time the view is created.
        fetchRemoteConfig();


            if(mFirebaseRemoteConfig.getBoolean(SHOW_WATCHNOW_AD)){
                watchNowAdLayout.setVisibility(View.VISIBLE);
            }
            else {
                watchNowAdLayout.setVisibility(View.GONE);
            }

        // Runs last so the pro check overrides the visibility set from Remote Config.
        setUpProVersion();

        return view;
    }


    /**
     * Pro users get both the watch-now area and the banner hidden; the banner request has already
     * been made by this point.
     */
    private void setUpProVersion(){
        if(SharedPreferenceUtils.isProUser(getActivity())){
            watchNowAdLayout.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {
        // Only the watch image uses this listener. If no app handles the view intent, the error is
        // logged and no event is sent, because sendAnalytics comes after startActivity inside the
        // try.
        if(v.getId() == R.id.watchIV){
            try{

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://adsrvmedia.adk2x.com/imp?p=75175999&ct=html&ap=1303"));

                startActivity(intent);

                sendAnalytics();
            } catch(ActivityNotFoundException exception){
                Log.e(TAG, "onClick: Watch Now", exception);
            }
        }
    }

    private void sendAnalytics(){
        Answers.getInstance().logCustom(new CustomEvent("EVENT_WATCH_NOW_CLICK"));
    }


    private void fetchRemoteConfig(){
        // Defaults come from an XML resource, so getBoolean has a value before any fetch succeeds.
        // An expiration of 0 asks for fresh values on each fetch, the listener is tied to the
        // hosting activity, and fetched values are activated only on success.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        long cacheExpiration = 0L;
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });

    }
}

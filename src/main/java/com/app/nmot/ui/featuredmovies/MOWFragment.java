/*
 * Lists featured movies for either a week or a month, read from a realtime database node chosen by
 * the TYPE argument. newInstance stores the type, and onCreateView inflates the views, starts the
 * matching fetch and logs an analytics event. onDestroyView detaches the listener. Both fetch
 * methods share moviesQuery, moviesListener and weekMoviesList. Each snapshot rebuilds the list
 * with the newest key first, then replaces the list adapter.
 */
package com.app.nmot.ui.featuredmovies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.WeekMovies;
import com.app.nmot.ui.adapter.MOWListAdapter;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MOWFragment extends Fragment {

    /**
     * These are the values of the TYPE argument. Any other value starts no fetch, so the progress
     * bar stays visible.
     */
    public static final int WEEK_MOVIES = 0;
    public static final int MONTH_MOVIES = 1;

    private ListView listView;
    private ContentLoadingProgressBar progressView;
    private List<WeekMovies> weekMoviesList = new ArrayList<>();
    private Query moviesQuery;
    private ValueEventListener moviesListener;

    /**
     * Use this to create the fragment, since onCreateView reads the TYPE argument from
     * getArguments and fails when no Bundle was set.
     */
    public static MOWFragment newInstance(int type){
        final MOWFragment fragment = new MOWFragment();
        final Bundle args = new Bundle();
        args.putInt("TYPE",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_mow, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        progressView = (ContentLoadingProgressBar) view.findViewById(R.id.progressBar);
        TextView titleTV = (TextView) view.findViewById(R.id.titleText);

        // Bundle.getInt returns 0 for a missing key, so a Bundle without TYPE is treated as
        // WEEK_MOVIES. The week branch keeps the title text from the layout.
        if(getArguments().getInt("TYPE") == WEEK_MOVIES){
            fetchMowFromDB();
            sendAnalytics(true);
        }else if(getArguments().getInt("TYPE") == MONTH_MOVIES){
            titleTV.setText("Movies of the month");
            fetchMoMFromDB();
            sendAnalytics(false);
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a type that matched neither branch, where no query was made.
        // Removing the listener stops callbacks from reaching views that are gone.
        if (moviesQuery != null) {
            moviesQuery.removeEventListener(moviesListener);
        }
    }

    private void fetchMowFromDB(){
        // The listener stays attached after the first read until the view is destroyed, so every
        // later change under "WeekMovies" rebuilds the list again.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("WeekMovies");
        moviesQuery = databaseReference.orderByKey();
        moviesListener = moviesQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An empty or missing node leaves the old list in place and the progress
                        // bar visible.
                        if (dataSnapshot.hasChildren()){
                            // Rebuild the list from the latest snapshot
                            weekMoviesList.clear();
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                WeekMovies weekMovies = postSnapshot.getValue(WeekMovies.class);
                                weekMoviesList.add(weekMovies);
                            }
                            // Children arrive in ascending key order, so reversing puts the last
                            // key first: keys k1, k2, k3 are shown as k3, k2, k1.
                            Collections.reverse(weekMoviesList);
                            // A new adapter is built and set on each change rather than updating
                            // the old one.
                            MOWListAdapter adapter = new MOWListAdapter(getActivity(),weekMoviesList);
                            progressView.setVisibility(View.INVISIBLE);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Fetch cancelled, log a message
                        Log.w("TAG", "getUser:onCancelled", databaseError.toException());
                        // Hiding the progress bar on cancel leaves an empty list instead of a
                        // spinner that never stops.
                        progressView.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Uses the same steps as fetchMowFromDB but reads the MonthMovies node. Entries are parsed
     * into the same WeekMovies model, and the listener likewise stays attached until
     * onDestroyView.
     */
    private void fetchMoMFromDB(){
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("MonthMovies");
        moviesQuery = databaseReference.orderByKey();
        moviesListener = moviesQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren()){
                            // Rebuild the list from the latest snapshot
                            weekMoviesList.clear();
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                WeekMovies weekMovies = postSnapshot.getValue(WeekMovies.class);
                                weekMoviesList.add(weekMovies);
                            }
                            Collections.reverse(weekMoviesList);
                            MOWListAdapter adapter = new MOWListAdapter(getActivity(),weekMoviesList);
                            progressView.setVisibility(View.INVISIBLE);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Fetch cancelled, log a message
                        Log.w("TAG", "getUser:onCancelled", databaseError.toException());
                        progressView.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Logs one custom analytics event per view creation: EVENT_MOW for weeks and EVENT_MOM for
     * months.
     */
    private void sendAnalytics(boolean isMOW){

        if(isMOW) {
            Answers.getInstance().logCustom(new CustomEvent("EVENT_MOW"));
        }else{
            Answers.getInstance().logCustom(new CustomEvent("EVENT_MOM"));
        }


    }


}

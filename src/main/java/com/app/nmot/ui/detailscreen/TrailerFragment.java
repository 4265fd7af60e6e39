/*
 * Loads the trailers of one movie or TV show in the background and shows the result as a vertical
 * list. onCreate reads the movie id and the TV flag from the arguments that newInstance stores, so
 * the fragment must be built through newInstance. onCreateView binds the views, and onStart then
 * starts a CommonAsyncTask of the movie or TV kind, but only while no result is cached. The task
 * reports back through onTaskCompleted. That method builds a mixed list for
 * TrailerRecyclerViewAdapter: either the first trailer or an "EmptyText" marker, then an "AD"
 * marker for users who are not pro.
 */
package com.app.nmot.ui.detailscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.nmot.R;
import com.app.nmot.data.model.Trailers;
import com.app.nmot.ui.adapter.TrailerRecyclerViewAdapter;
import com.app.nmot.ui.interfaces.onTaskCompleted;
import com.app.nmot.util.CommonAsyncTask;
import com.app.nmot.util.SharedPreferenceUtils;

import java.util.ArrayList;

public class TrailerFragment extends Fragment implements onTaskCompleted {
    /**
     * Cached fetch result, null until onTaskCompleted gets a non-null object; once it is set,
     * onStart skips the network call, for example when the fragment is restarted.
     */
    private Trailers trailers;
    public static final String TRAILER_URL = "trailer_url";
    private String movieId;
    private RecyclerView recyclerView;
    private String mParam;
    private TrailerRecyclerViewAdapter adapter;
    private String url;
    private ContentLoadingProgressBar progressBar;
    private String movieName;
    private CommonAsyncTask asyncTask;
    private String id;
    /**
     * Static, so every instance shares it, and the most recent newInstance call decides its value.
     */
    private static boolean isTablet;
    private boolean isTV;
    private RelativeLayout rootLayout;

    /**
     * Packs the movie id and the TV flag into the arguments Bundle, which onCreate later reads
     * back under the same keys.
     */
    public static TrailerFragment newInstance(String movieId, boolean isTwoPane, boolean isTV) {
        TrailerFragment fragment = new TrailerFragment();
        Bundle args = new Bundle();
        args.putString("MOVIE_ID", movieId);
        args.putBoolean("isTV", isTV);
        fragment.setArguments(args);
        isTablet = isTwoPane;
        return fragment;
    }

    public TrailerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was created through newInstance.
        movieId = getArguments().getString("MOVIE_ID");
        movieName = getArguments().getString("MOVIE_NAME");
        isTV = getArguments().getBoolean("isTV");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_trailer, container, false);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressBar);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        progressBar.setIndeterminate(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetch only when nothing is cached yet.
        if (trailers == null) {
            progressBar.setVisibility(View.VISIBLE);
            // task types: 12 = TV trailers, 7 = movie trailers
            if (isTV) {
                asyncTask = new CommonAsyncTask(this, 12);
            } else {
                asyncTask = new CommonAsyncTask(this, 7);
            }
            // The movie id is the only parameter handed to the task.
            asyncTask.execute(movieId);
        }
    }

    @Override
    public void onTaskCompleted(Object o) {
        // Hidden on both success and failure, before the list is built.
        progressBar.setVisibility(View.INVISIBLE);

        if (o != null) {
            // The task result is cast to Trailers, so the task types started in onStart must
            // deliver that type.
            trailers = (Trailers) o;
            ArrayList<Object> list = new ArrayList<>();
            // With zero results the adapter gets the "EmptyText" marker instead of a trailer. With
            // one or more results only the first trailer is shown.
            if (trailers.getResults().size() == 0) {
                list.add("EmptyText");
            } else {
                list.add(trailers.getResults().get(0));
            }
            // The "AD" marker always comes after the trailer or empty marker, so the ad row sits
            // last.
            if (!SharedPreferenceUtils.isProUser(getActivity())) {
                list.add("AD");
            }

            // A new adapter and layout manager are created on every completion rather than reusing
            // the old ones.
            adapter = new TrailerRecyclerViewAdapter(getActivity(), list, movieName);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // A null result, such as a failed fetch, produces the same list as an empty result:
            // "EmptyText" plus an optional "AD". trailers stays null here, so the next onStart
            // fetches again.
            ArrayList<Object> list = new ArrayList<>();
            list.add("EmptyText");
            if (!SharedPreferenceUtils.isProUser(getContext())) {
                list.add("AD");
            }
            adapter = new TrailerRecyclerViewAdapter(getActivity(), list, movieName);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.d("TF", "No Trailers Found");
        }
    }
}

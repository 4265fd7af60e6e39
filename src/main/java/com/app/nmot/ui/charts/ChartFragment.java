/*
 * Lists chart categories from the Firebase Realtime Database. The type argument picks the
 * TimeChart node for 1 and the GenreChart node for any other value. A value listener attached in
 * onCreateView rebuilds the list and a fresh adapter on every data change, with the order
 * reversed, and onDestroyView detaches it. Tapping a row opens ChartSubActivity with the entry's
 * id, name and the same type. The fragment also hides the host's sort, mow and search menu items
 * whenever the menu is prepared or the fragment resumes.
 */
package com.app.nmot.ui.charts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.app.nmot.R;
import com.app.nmot.data.model.TimeChart;
import com.app.nmot.ui.adapter.ChartRVAdapter;
import com.app.nmot.ui.interfaces.OnListFragmentInteractionListener;
import com.app.nmot.util.SimpleDividerItemDecoration;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChartFragment extends Fragment implements OnListFragmentInteractionListener {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_TYPE = "chart-type";
    private List<TimeChart> timeChartList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ChartRVAdapter adapter;
    private ContentLoadingProgressBar progressBar;
    /**
     * Stays 1, the time chart, when the fragment was created without arguments.
     */
    private int type = 1;
    /**
     * Last menu seen in onPrepareOptionsMenu, so onResume can hide the same items again; it is
     * null until the menu is first prepared.
     */
    private Menu menu;
    /**
     * Query and listener are kept together so onDestroyView can detach exactly this listener.
     */
    private Query chartQuery;
    private ValueEventListener chartListener;

    public ChartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment ChartFragment.
     */
    public static ChartFragment newInstance(int type) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putInt(ChartFragment.ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // type must be read here, before onCreateView picks the database node and before
            // sendAnalytics labels the event.
            type = getArguments().getInt(ChartFragment.ARG_TYPE);
        }
        setHasOptionsMenu(true);
        sendAnalytics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        SimpleDividerItemDecoration itemsDivider = new SimpleDividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(itemsDivider);
        progressBar = (ContentLoadingProgressBar)view.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Any type other than 1 reads GenreChart.
        DatabaseReference ref = null;
        if (type == 1)
            ref = database.getReference("TimeChart");
        else {
            ref = database.getReference("GenreChart");
        }
        // Takes the 150 entries with the highest keys. The listener stays attached until the view
        // is destroyed, so every change in the database rebuilds the list.
        chartQuery = ref.limitToLast(150).orderByKey();
        chartListener = chartQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list on each call, so an update replaces the rows instead of appending to
                // the previous snapshot.
                timeChartList = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    TimeChart timeChart = postSnapshot.getValue(TimeChart.class);
                    timeChartList.add(timeChart);

                }
                // Children arrive in ascending key order, so reversing puts the highest key at the
                // top; keys a, b, c show as c, b, a.
                Collections.reverse(timeChartList);
                // The fragment is the row-click listener through onListFragmentInteraction.
                adapter = new ChartRVAdapter(timeChartList,ChartFragment.this);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("TAG", "getUser:onCancelled", databaseError.toException());
                progressBar.setVisibility(View.GONE);
            }
        });
        requestNewInterstitial();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops later snapshots from touching the RecyclerView and progress bar of
        // a destroyed view.
        chartQuery.removeEventListener(chartListener);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        this.menu = menu;

        // Each item is both hidden and disabled, so it neither shows nor responds.
        menu.findItem(R.id.action_sort).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_mow).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Charts");
        // Repeats the hiding on resume using the stored menu; this is skipped while menu is still
        // null.
        if (menu!=null){
            menu.findItem(R.id.action_sort).setVisible(false).setEnabled(false);
            menu.findItem(R.id.action_mow).setVisible(false).setEnabled(false);
            menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
        }
    }

    private void requestNewInterstitial() {
    }

    @Override
    public void onListFragmentInteraction(View view,Object object) {
        // The clicked object must be a TimeChart. Its numeric id is sent as a String under "id",
        // which is the form ChartSubActivity reads, and type tells that activity which movie node
        // to use.
        TimeChart timeChart = (TimeChart) object;
        Intent intent = new Intent(getActivity(), ChartSubActivity.class);
        intent.putExtra("id", Integer.toString(timeChart.getId()));
        intent.putExtra("name", timeChart.getName());
        intent.putExtra("type", type);
        startActivity(intent);
        // Forward slide; ChartSubActivity.finish plays the opposite slide when it closes.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private void sendAnalytics() {
        // The attribute is "Time Chart" for type 1 and "Genre Chart" otherwise, matching the node
        // choice in onCreateView.
        Answers.getInstance()
                .logCustom(new CustomEvent("EVENT_CHARTS")
                        .putCustomAttribute("Type",type==1?"Time Chart":"Genre Chart"));
    }
}

/*
 * Binds each TimeChart entry's name into a chart_rv_item row. The list is kept by reference and
 * the item count follows its current size, so the caller must notify the adapter after changing
 * it.
 */
package com.app.nmot.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.TimeChart;
import com.app.nmot.ui.interfaces.OnListFragmentInteractionListener;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} with one row per chart entry; a tap hands the row's view and its
 * TimeChart to the listener.
 */
public class ChartRVAdapter extends RecyclerView.Adapter<ChartRVAdapter.ViewHolder> {

    private final List<TimeChart> mValues;
    private final OnListFragmentInteractionListener mListener;

    public ChartRVAdapter(List<TimeChart> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TimeChart item = mValues.get(position);
        holder.nameTV.setText(item.getName());

        // The listener is rebound on every bind, so a recycled row reports the entry now at its
        // position, not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows and no click callbacks.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameTV;

        public ViewHolder(View view) {
            super(view);
            // The view is looked up once per inflated row, so later binds skip the search.
            nameTV = (TextView) view.findViewById(R.id.nameTV);
        }
    }
}

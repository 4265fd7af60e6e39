/*
 * Backs a RecyclerView with a mixed list: each Cast element becomes a cast row and any other
 * element becomes an empty-text row. getItemViewType picks the row type for each position from the
 * element's class, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills
 * only cast rows, setting name and character and loading the profile image with Glide. Tapping a
 * cast row passes the view and its Cast to the listener. The list is kept by reference, so the
 * caller's later changes appear after a notify call.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.Cast;
import com.app.nmot.ui.interfaces.OnListFragmentInteractionListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that shows cast rows and an empty-text row.
 */
public class CastRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types returned by getItemViewType; VIEW_TYPE_EMPTY covers every non-Cast element, not
     * only the marker string.
     */
    private static final int VIEW_TYPE_CAST = 0, VIEW_TYPE_EMPTY = 1;
    /**
     * This list holds Cast objects or the marker string "EmptyText".
     */
    private final List<Object> mValues;
    private final Context context;
    private final OnListFragmentInteractionListener mListener;

    public CastRecyclerViewAdapter(Context context, List<Object> items, OnListFragmentInteractionListener listener) {
        this.context = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_CAST) {
            return new ViewHolder(inflater.inflate(R.layout.cast_rv_item, parent, false));
        }
        // The empty row's text comes from the layout.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.empty_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty rows have nothing to bind, and returning early keeps the Cast cast below from
        // failing on a non-Cast element.
        if (holder.getItemViewType() != VIEW_TYPE_CAST) {
            return;
        }
        final ViewHolder castHolder = (ViewHolder) holder;
        final Cast cast = (Cast) mValues.get(position);
        castHolder.castNameTV.setText(cast.getName());
        castHolder.characterTV.setText(cast.getCharacter());

        // The same profile drawable shows while the image loads and if the load fails.
        Glide.with(context).load("http://image.tmdb.org/t/p/w185" + cast.getProfilePath())
                .placeholder(R.drawable.profile).error(R.drawable.profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .into(castHolder.castIV);

        // A new listener is set on every bind and captures this position's Cast, so a recycled
        // view always reports its current item.
        castHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(v, cast);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of [Cast, "EmptyText"] gives type 0 for position 0 and type 1 for
        // position 1.
        return mValues.get(position) instanceof Cast ? VIEW_TYPE_CAST : VIEW_TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView castIV;
        public final TextView castNameTV, characterTV;

        public ViewHolder(View view) {
            super(view);
            castIV = (ImageView) view.findViewById(R.id.castIV);
            castNameTV = (TextView) view.findViewById(R.id.castNameTV);
            characterTV = (TextView) view.findViewById(R.id.characterTV);
        }
    }
}

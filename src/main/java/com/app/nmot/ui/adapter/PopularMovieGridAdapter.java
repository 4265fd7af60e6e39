/*
 * Fills a grid with one cell per Result, showing its poster, title, rating and genres, and keeps a
 * set of selected positions whose posters are drawn dimmed. Each cell is inflated once and then
 * reused through a ViewHolder stored as the view's tag. toggleSelection, selectView and
 * removeSelection each call notifyDataSetChanged so the visible cells repaint, while setItems and
 * remove only change the data, so their callers must notify the grid themselves. The layout
 * inflater comes from casting the context to Activity, so the adapter must be built with an
 * Activity context.
 */
package com.app.nmot.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.Result;
import com.app.nmot.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PopularMovieGridAdapter extends BaseAdapter {

    private List<Result> movieList;
    private ViewHolder holder;
    private final Context mContext;
    /**
     * Keys are adapter positions and only true values are stored, so size() equals the number of
     * selected cells.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public PopularMovieGridAdapter(Context context, List<Result> movies) {
        this.mContext = context;
        this.movieList = movies;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return movieList.size();
    }

    @Override
    public Object getItem(int position) {
        return movieList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot rather than the movie when the
        // list changes.
        return position;
    }

    public void setItems(List<Result> list) {
        movieList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = null;

        // A recycled cell already carries its ViewHolder as its tag, so the findViewById lookups
        // run only for newly inflated cells.
        if (convertView == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popular_movie_grid_item, parent, false);
            holder = new ViewHolder();
            holder.movieIV = (ImageView) convertView.findViewById(R.id.movieIV);
            holder.movieNameTV = (TextView) convertView.findViewById(R.id.movieNameTV);
            holder.movieRatingTV = (TextView) convertView.findViewById(R.id.movieRatingTV);
            holder.genreTV = (TextView) convertView.findViewById(R.id.genreTV);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The title is shown when it is present and not empty; otherwise the name is shown, so an
        // entry with an empty title and the name "X" displays "X".
        if (movieList.get(position).getTitle() != null && !movieList.get(position).getTitle().equalsIgnoreCase("")) {
            holder.movieNameTV.setText(movieList.get(position).getTitle());
        } else {
            holder.movieNameTV.setText(movieList.get(position).getName());
        }

        // For example, a vote average of 7.5 is shown as "7.5/10".
        holder.movieRatingTV.setText(movieList.get(position).getVoteAverage() + "/10");

        if (movieList.get(position).getGenreIds() != null && movieList.get(position).getGenreIds().size() > 0) {
            holder.genreTV.setText(Utils.getGenreString(movieList.get(position).getGenreIds()));
        } else if (movieList.get(position).getGenre() != null) {
            holder.genreTV.setText(movieList.get(position).getGenre());
        }

        // Alpha is set in every branch because a recycled cell may still be dimmed from an earlier
        // position; only selected positions get 0.5.
        if (mSelectedItemsIds.size() != 0) {
            if (mSelectedItemsIds.get(position)) {
                holder.movieIV.setAlpha(0.5f);
            } else {
                holder.movieIV.setAlpha(1f);
            }
        } else {
            holder.movieIV.setAlpha(1f);
        }

        Glide.with(mContext).load("http://image.tmdb.org/t/p/w342" + movieList.get(position).getPosterPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                .into(holder.movieIV);

        return convertView;
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array is created rather than the old one cleared, so an array that getSelectedIds
        // handed out earlier keeps its contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // A false value deletes the key instead of storing false, which keeps size() equal to the
        // count of selected positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public void remove(Result object) {
        movieList.remove(object);
        // Selection is reset because removing an item shifts later items down, so the stored
        // positions would point at different movies.
        mSelectedItemsIds = new SparseBooleanArray();
    }


    static class ViewHolder {
        ImageView movieIV;
        LinearLayout layout;
        TextView movieNameTV, movieRatingTV, genreTV;

    }
}

/*
 * BaseAdapter that shows one WeekMovies per mow_list_item row and reuses row views through a
 * ViewHolder kept in each view's tag. getView fills the name, period and summary directly. It
 * labels the two ratings with IMDB: and RT: prefixes and shows a dash when a rating is null. The
 * list is held by reference, so any change must come from the caller, followed by a notify call.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.WeekMovies;

import java.util.List;

/**
 * List adapter for the movies of the week or month: name, period, both ratings and summary.
 */
public class MOWListAdapter extends BaseAdapter {

    private final List<WeekMovies> moviesList;
    private final Context mContext;

    public MOWListAdapter(Context context, List<WeekMovies> movies) {
        this.mContext = context;
        this.moviesList = movies;
    }

    @Override
    public int getCount() {
        return moviesList.size();
    }

    @Override
    public Object getItem(int position) {
        return moviesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a movie when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows inflate and cache their five TextViews. Recycled rows take the holder from the
        // tag, so every field is reset on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mow_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.periodTV = (TextView) convertView.findViewById(R.id.periodTV);
            holder.imdbRatingTV = (TextView) convertView.findViewById(R.id.imdbRatingTV);
            holder.rtRatingTV = (TextView) convertView.findViewById(R.id.rtRatingTV);
            holder.summaryTV = (TextView) convertView.findViewById(R.id.summaryTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeekMovies movie = moviesList.get(position);
        holder.nameTV.setText(movie.getName());
        holder.periodTV.setText(movie.getPeriod());
        // For example, an IMDb rating of "7.5" shows as "IMDB: 7.5", and a null rating shows as
        // "IMDB:  - " with both spaces kept.
        holder.imdbRatingTV.setText("IMDB: " + (movie.getImdb_rating() != null ? movie.getImdb_rating() : " - "));
        holder.rtRatingTV.setText("RT: " + (movie.getRt_rating() != null ? movie.getRt_rating() : " - "));
        holder.summaryTV.setText(movie.getSummary());

        return convertView;
    }

    static class ViewHolder {
        TextView nameTV, periodTV, imdbRatingTV, rtRatingTV, summaryTV;
    }
}

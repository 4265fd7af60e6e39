/*
 * Holds one post, filled by field name from the realtime database and passed between components as
 * a Parcelable. writeToParcel writes all fourteen fields in declaration order, and the Parcel
 * constructor reads them back in that same order. Any field that is added, removed or reordered
 * must therefore change in both places together. Most values are Strings, including flag-like
 * values such as isBlockbuster and isHC; release_year is the only int.
 */
package com.app.nmot.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A child of the realtime database's post lists. The field names are its JSON keys; tmdb_id is
 * null for posts that only link to IMDb.
 */
public class Post implements Parcelable {

    private String tmdb_id;

    private String name;

    private String rating;

    private String imdb_url;

    private String rt_url;

    private String isBlockbuster;

    private String isHC;

    private String small_poster_url;

    private String poster_path;

    private String backdrop_path;

    private int release_year;

    private String released_date;

    private String genre;

    private String overview;

    /**
     * The realtime database mapper needs this no-argument constructor, because it builds the
     * object first and then sets its fields by name.
     */
    public Post() {
    }

    protected Post(Parcel in) {
        tmdb_id = in.readString();
        name = in.readString();
        rating = in.readString();
        imdb_url = in.readString();
        rt_url = in.readString();
        isBlockbuster = in.readString();
        isHC = in.readString();
        small_poster_url = in.readString();
        poster_path = in.readString();
        backdrop_path = in.readString();
        // release_year is the only primitive, so an unset year travels as 0, never null; readInt
        // here must pair with writeInt below.
        release_year = in.readInt();
        released_date = in.readString();
        genre = in.readString();
        overview = in.readString();
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, because a Parcel stores values
        // without names and a mismatch shifts every later field.
        dest.writeString(tmdb_id);
        dest.writeString(name);
        dest.writeString(rating);
        dest.writeString(imdb_url);
        dest.writeString(rt_url);
        dest.writeString(isBlockbuster);
        dest.writeString(isHC);
        dest.writeString(small_poster_url);
        dest.writeString(poster_path);
        dest.writeString(backdrop_path);
        dest.writeInt(release_year);
        dest.writeString(released_date);
        dest.writeString(genre);
        dest.writeString(overview);
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getImdb_url() {
        return imdb_url;
    }

    public String getRt_url() {
        return rt_url;
    }

    public String getIsBlockbuster() {
        return isBlockbuster;
    }

    public String getIsHC() {
        return isHC;
    }

    public String getSmall_poster_url() {
        return small_poster_url;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public int getRelease_year() {
        return release_year;
    }

    public String getReleased_date() {
        return released_date;
    }

    public String getGenre() {
        return genre;
    }

    public String getOverview() {
        return overview;
    }
}

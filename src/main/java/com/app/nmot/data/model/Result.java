/*
 * A movie or TV result, parsed by Gson from the API and carried between components as a
 * Parcelable. A movie's name arrives in title and a show's in name, while both date keys feed the
 * one releaseDate field. genreIds keeps Gson's untyped values as they are, and the app-set fields
 * ride along in the parcel with the rest. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.app.nmot.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie or TV result of the movie-database API. genre, genreStringIds, available and isHC are
 * set by the app, not by the API.
 */
public class Result implements Parcelable {

    private Integer id;

    private String title;

    private String name;

    @SerializedName("vote_average")
    private Double voteAverage;

    /**
     * Either key fills releaseDate, so a TV show's first-air date is read as its release date.
     */
    @SerializedName(value = "release_date", alternate = {"first_air_date"})
    private String releaseDate;

    @SerializedName("poster_path")
    private String posterPath;

    @SerializedName("backdrop_path")
    private String backdropPath;

    /**
     * Gson reads the ids as Doubles, the form Utils.getGenreString matches.
     */
    @SerializedName("genre_ids")
    private List<Object> genreIds = new ArrayList<>();

    private String overview;

    private String imdb_id;

    private String genre;

    private String genreStringIds;

    private boolean available;

    private String isHC;

    public Result() {
    }

    protected Result(Parcel in) {
        // id and voteAverage are boxed, so readValue and writeValue carry a null through the
        // parcel instead of a default number.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        name = in.readString();
        voteAverage = (Double) in.readValue(Double.class.getClassLoader());
        releaseDate = in.readString();
        posterPath = in.readString();
        backdropPath = in.readString();
        // readList appends into the list made by the field initializer, so genreIds is never null
        // after unparceling.
        in.readList(genreIds, Object.class.getClassLoader());
        overview = in.readString();
        imdb_id = in.readString();
        genre = in.readString();
        genreStringIds = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, to match writeByte below.
        available = in.readByte() != 0;
        isHC = in.readString();
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor; a single mismatch shifts every later
        // value.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeValue(voteAverage);
        dest.writeString(releaseDate);
        dest.writeString(posterPath);
        dest.writeString(backdropPath);
        // writeList writes each element with writeValue, so only element types that Parcel
        // supports can be stored in genreIds.
        dest.writeList(genreIds);
        dest.writeString(overview);
        dest.writeString(imdb_id);
        dest.writeString(genre);
        dest.writeString(genreStringIds);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeString(isHC);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * There is no setter, so only Gson or the parcel fills name.
     */
    public String getName() {
        return name;
    }

    public Double getVoteAverage() {
        return voteAverage;
    }

    public void setVoteAverage(Double voteAverage) {
        this.voteAverage = voteAverage;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getBackdropPath() {
        return backdropPath;
    }

    public void setBackdropPath(String backdropPath) {
        this.backdropPath = backdropPath;
    }

    public List<Object> getGenreIds() {
        return genreIds;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getImdb_id() {
        return imdb_id;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getGenreStringIds() {
        return genreStringIds;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * isHC has no getter here; it is written into the parcel and read back with the other fields.
     */
    public void setIsHC(String isHC) {
        this.isHC = isHC;
    }
}

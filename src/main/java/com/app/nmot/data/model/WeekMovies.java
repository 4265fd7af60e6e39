/*
 * Holds six text fields for one movie entry, exposed through paired getters and setters with no
 * validation or defaults.
 */
package com.app.nmot.data.model;

public class WeekMovies {

    private String name;

    private String period;

    private String summary;

    /**
     * Ratings are kept as raw strings, so any number parsing or formatting is left to callers.
     */
    private String imdb_rating;

    private String rt_rating;

    private String yt_id;

    public String getImdb_rating() {
        return imdb_rating;
    }

    public void setImdb_rating(String imdb_rating) {
        this.imdb_rating = imdb_rating;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRt_rating() {
        return rt_rating;
    }

    public void setRt_rating(String rt_rating) {
        this.rt_rating = rt_rating;
    }

    public String getYt_id() {
        return yt_id;
    }

    public void setYt_id(String yt_id) {
        this.yt_id = yt_id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}

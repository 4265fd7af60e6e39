/*
 * Gson model of a chart entry with an int id and a display name; a missing id reads as 0.
 */
package com.app.nmot.data.model;

/**
 * One entry of the "TimeChart" or "GenreChart" lists; id names its movie list.
 */
public class TimeChart {

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

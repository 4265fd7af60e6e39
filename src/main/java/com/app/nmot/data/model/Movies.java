/*
 * Gson model of a results page. total_pages maps to totalPages, which stays 0 when the key is
 * missing, and results holds the page's Result items.
 */
package com.app.nmot.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of movie-database results.
 */
public class Movies {

    @SerializedName("total_pages")
    private int totalPages;

    private List<Result> results;

    public int getTotalPages() {
        return totalPages;
    }

    public List<Result> getResults() {
        return results;
    }
}

/*
 * Gson model of a video list; getResults returns null when results is absent.
 */
package com.app.nmot.data.model;

import java.util.List;

/**
 * The videos of a movie or TV show.
 */
public class Trailers {

    private List<Trailer> results;

    public List<Trailer> getResults() {
        return results;
    }
}

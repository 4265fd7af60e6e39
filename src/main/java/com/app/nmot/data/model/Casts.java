/*
 * Gson model holding only the cast list; getCast returns null when that key is absent.
 */
package com.app.nmot.data.model;

import java.util.List;

/**
 * The credits of a movie or TV show; only the cast is read.
 */
public class Casts {

    private List<Cast> cast;

    public List<Cast> getCast() {
        return cast;
    }
}

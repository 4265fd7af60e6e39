/*
 * Gson model keeping only a video's key string, which getKey returns unchanged.
 */
package com.app.nmot.data.model;

/**
 * One video; key is its YouTube id.
 */
public class Trailer {

    private String key;

    public String getKey() {
        return key;
    }
}

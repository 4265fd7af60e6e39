/*
 * Holds the results array of tagged images; it is null when that key is absent.
 */
package com.app.nmot.data.model;

/**
 * The tagged_images part of a person answer.
 */
public class TaggedImages {

    private TaggedImage[] results;

    public TaggedImage[] getResults() {
        return results;
    }
}

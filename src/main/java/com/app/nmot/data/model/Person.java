/*
 * Read-only Gson model of a person's details. place_of_birth and also_known_as are renamed by
 * annotation, while biography, birthday, deathday, homepage and tagged_images map by field name.
 * Any key missing from the answer leaves its field null, and getTagged_images returns the nested
 * TaggedImages holder.
 */
package com.app.nmot.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A person of the movie-database API, asked for with its tagged images.
 */
public class Person {

    private String biography;

    private String birthday;

    private String deathday;

    @SerializedName("place_of_birth")
    private String placeOfBirth;

    @SerializedName("also_known_as")
    private List<String> alsoKnownAs;

    private String homepage;

    private TaggedImages tagged_images;

    public String getBiography() {
        return biography;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDeathday() {
        return deathday;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public List<String> getAlsoKnownAs() {
        return alsoKnownAs;
    }

    public String getHomepage() {
        return homepage;
    }

    public TaggedImages getTagged_images() {
        return tagged_images;
    }
}

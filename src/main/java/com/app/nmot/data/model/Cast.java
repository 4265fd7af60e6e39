/*
 * Read-only Gson model. id, name and character map to JSON keys of the same names, profile_path is
 * renamed by annotation, and each getter returns its value unchanged.
 */
package com.app.nmot.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One cast member of a credits answer.
 */
public class Cast {

    private Integer id;

    private String name;

    private String character;

    @SerializedName("profile_path")
    private String profilePath;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCharacter() {
        return character;
    }

    public String getProfilePath() {
        return profilePath;
    }
}

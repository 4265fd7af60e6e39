/*
 * Gson model holding one image's relative file path, which its getter returns unchanged.
 */
package com.app.nmot.data.model;

/**
 * One tagged image of a person; file_path is appended to the image host's URL.
 */
public class TaggedImage {

    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}

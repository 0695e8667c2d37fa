/*
 * Holds one catchup row: its title, image, address and whether it is a directory. CatchupAdapter
 * checks the directory flag to choose between listing and playing.
 */
package com.dalvirio.hazem.movie.model;

public class CatchupModel {
    private String title;
    private String cover;
    private String url;
    /**
     * Read only by CatchupAdapter for types 2 and 3; other types play the entry whatever this flag
     * says.
     */
    private boolean isDirectory;
    private String language;

    public CatchupModel(String title, String cover, String url, boolean isDirectory) {
        this.title = title;
        this.cover = cover;
        this.url = url;
        this.isDirectory = isDirectory;
    }

    // A catchup entry: its ID is the address that is played.
    public CatchupModel(String description, String imgPath, String id, boolean isDirectory, String language) {
        this(description, imgPath, id, isDirectory);
        this.language = language;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDirectory() {
        return isDirectory;
    }
}

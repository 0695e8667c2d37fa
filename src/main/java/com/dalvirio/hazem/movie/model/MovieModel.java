/*
 * A movie or series with its text details and a list of NginxModel streams. The list is kept by
 * reference and returned as is by getNginx.
 */
package com.dalvirio.hazem.movie.model;

import java.util.ArrayList;

public class MovieModel {
    private String title;
    private String thumbnail;
    private String cover;
    /**
     * MovieAdapter plays entry 0 of this list, and SeriesDetailsActivity shows one row per entry,
     * so for a series each entry is an episode in list order.
     */
    private ArrayList<NginxModel> nginx;
    private String plot;
    private String rating;
    private ArrayList<String> categories;
    private String cast;
    private String director;

    public MovieModel(String title, String thumbnail, String cover, ArrayList<NginxModel> nginx, String plot,
                      String rating, ArrayList<String> categories, String cast, String director) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.cover = cover;
        this.nginx = nginx;
        this.plot = plot;
        this.rating = rating;
        this.categories = categories;
        this.cast = cast;
        this.director = director;
    }

    public String getTitle() {
        return title;
    }

    public String getPlot() {
        return plot;
    }

    public ArrayList<NginxModel> getNginx() {
        return nginx;
    }
}

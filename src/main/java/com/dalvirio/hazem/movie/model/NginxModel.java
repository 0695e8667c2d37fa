/*
 * One stream location held in parts, plus a display name that SeriesDetailsActivity lists as an
 * episode.
 */
package com.dalvirio.hazem.movie.model;

public class NginxModel {
    private String server;
    private String dir;
    private String name;
    private String path;

    public NginxModel(String server, String dir, String name, String path) {
        this.server = server;
        this.dir = dir;
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    // The stream's address: server, then folder, then file.
    public String getStreamUrl() {
        // Plain concatenation with no separators added: "s/" + "d/" + "f.mp4" gives "s/d/f.mp4",
        // so the parts must carry their own slashes.
        return server + dir + path;
    }
}

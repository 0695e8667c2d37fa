/*
 * One channel. ChannelListAdapter reads the name and playable address; the stream id and icon are
 * only stored, since no getter exposes them.
 */
package com.dalvirio.hazem.movie.model;

public class ChannelListModel {
    private String name;
    private String streamId;
    private String url;
    private String icon;

    public ChannelListModel(String name, String streamId, String url, String icon) {
        this.name = name;
        this.streamId = streamId;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

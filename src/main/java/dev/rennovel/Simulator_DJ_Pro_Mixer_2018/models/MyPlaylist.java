/*
 * Plain mutable holder for a playlist's name, track count and path. The constructor sets all three
 * and the setters can change each one later; no value is checked, so a null name or path, or a
 * negative count, is kept as given.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models;

public class MyPlaylist {
    private String name, path;
    private int tracksTotal;

    public MyPlaylist(String name, int tracksTotal, String path) {
        this.name = name;
        this.tracksTotal = tracksTotal;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTracksTotal() {
        return tracksTotal;
    }

    public void setTracksTotal(int tracksTotal) {
        this.tracksTotal = tracksTotal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

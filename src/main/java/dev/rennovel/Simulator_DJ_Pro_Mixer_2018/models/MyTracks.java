/*
 * Wraps MySong's fields in getters and setters so MediaStoreHelper, the adapters and the queue
 * code share one track type.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models;

/**
 * A track of the music library and of the play queue: MySong with the accessors its callers use.
 * The title is kept in MySong's name.
 */
public class MyTracks extends MySong {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getPathSong() {
        return pathSong;
    }

    public void setPathSong(String pathSong) {
        this.pathSong = pathSong;
    }

    /**
     * MediaStoreHelper fills it from MediaStore's DURATION, in milliseconds; DjSoundActivity's
     * readQueue never sets it.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * From MediaStoreHelper this is an album-art URI built from the album id, never null there.
     */
    public String getCoverArt() {
        return coverArt;
    }

    public void setCoverArt(String coverArt) {
        this.coverArt = coverArt;
    }
}

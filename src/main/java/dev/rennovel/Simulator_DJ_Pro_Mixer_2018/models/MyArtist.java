/*
 * Holds one artist as MediaStoreHelper reads it, fixed at construction; the id is what
 * getSongListByArtist filters by.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models;

/**
 * An artist of the MediaStore.
 */
public class MyArtist {
    private long id;
    private String artist;

    public MyArtist(long id, String artist) {
        this.id = id;
        this.artist = artist;
    }

    public long getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }
}

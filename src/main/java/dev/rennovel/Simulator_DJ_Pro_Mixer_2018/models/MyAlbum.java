/*
 * Holds one album as MediaStoreHelper reads it, fixed at construction since it has no setters.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models;

/**
 * An album of the MediaStore; albumImg is the path of its art, or null when it has none.
 */
public class MyAlbum {
    /**
     * The MediaStore album id, the value getSongListByAlbum filters songs by.
     */
    private long id;
    private String albumName, albumImg;

    public MyAlbum(long id, String albumName, String albumImg) {
        this.id = id;
        this.albumName = albumName;
        this.albumImg = albumImg;
    }

    public long getId() {
        return id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumImg() {
        return albumImg;
    }
}

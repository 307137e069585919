/*
 * Track record whose public fields map one to one onto JSON keys through Gson's SerializedName, so
 * Gson reads and writes these exact key names whatever the Java field is called.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models;

import com.google.gson.annotations.SerializedName;

public class MySong {

    @SerializedName("id")
    public long id ;
    @SerializedName("name")
    public String name  ;
    @SerializedName("coverArt")
    public String coverArt ;
    @SerializedName("pathSong")
    public String pathSong;
    @SerializedName("artist")
    public String artist ;
    /**
     * duration is kept as text, while time holds a number for the same track.
     */
    @SerializedName("duration")
    public String duration ;
    @SerializedName("time")
    public long time;
    @SerializedName("album")
    public String album;
    @SerializedName("album_id")
    public long album_id;
    @SerializedName("artist_id")
    public long artist_id;




}

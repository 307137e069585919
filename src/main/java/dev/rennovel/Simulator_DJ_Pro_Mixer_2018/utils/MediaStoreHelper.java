/*
 * Every public method is one preset of selection, arguments and sort order handed to getSongs,
 * getAlbums or getArtists. Each of these queries the external audio table, walks the cursor once,
 * turns each row into a model object and closes the cursor. The library screens pick one method
 * per sort choice, and the detail screens use the two filtered song queries.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyAlbum;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyArtist;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;

import java.util.ArrayList;

/**
 * Reads songs, albums and artists from MediaStore.Audio through the ContentResolver, each list in
 * the order its name gives. Songs are music only. A null cursor gives an empty list.
 */
public class MediaStoreHelper {
    /**
     * IS_MUSIC is nonzero for music files, so every song query leaves out other audio such as
     * ringtones.
     */
    private static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    /**
     * Songs get their cover by appending the album id to this prefix, album 42 giving the prefix
     * plus 42, whether or not the album has art.
     */
    private static final String ALBUM_ART_URI = "content://media/external/audio/albumart/";

    public ArrayList<MyTracks> getSongList(Context context) {
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.TITLE + " ASC");
    }

    public ArrayList<MyTracks> getSongListSortByZA(Context context) {
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.TITLE + " DESC");
    }

    public ArrayList<MyTracks> getSongListSortByYear(Context context) {
        // An order with no ASC or DESC sorts ascending in SQL, so the earliest year comes first;
        // the same holds for duration, artist, album and file path below.
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.YEAR);
    }

    public ArrayList<MyTracks> getSongListSortByDuration(Context context) {
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.DURATION);
    }

    public ArrayList<MyTracks> getSongListSortByArtist(Context context) {
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.ARTIST);
    }

    public ArrayList<MyTracks> getSongListSortByAlbum(Context context) {
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.ALBUM);
    }

    public ArrayList<MyTracks> getSongListSortByDate(Context context) {
        // DESC puts the most recently added songs first.
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }

    public ArrayList<MyTracks> getSongListSortByFile(Context context) {
        // DATA is the file path, so songs sort by folder and then file name.
        return getSongs(context, MUSIC, null, MediaStore.Audio.Media.DATA);
    }

    /**
     * The songs of one album, the album id passed as a selection argument.
     */
    public ArrayList<MyTracks> getSongListByAlbum(Context context, long idAlbum) {
        // The id goes in as a selection argument, not spliced into the SQL: album 5 gives the
        // selection with one placeholder and an argument array holding 5.
        return getSongs(context, MUSIC + " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[]{String.valueOf(idAlbum)}, MediaStore.Audio.Media.TITLE + " ASC");
    }

    public ArrayList<MyTracks> getSongListByArtist(Context context, long idArtist) {
        return getSongs(context, MUSIC + " AND " + MediaStore.Audio.Media.ARTIST_ID + " = ?",
                new String[]{String.valueOf(idArtist)}, MediaStore.Audio.Media.TITLE + " ASC");
    }

    public ArrayList<MyAlbum> getAlbumsList(Context context) {
        return getAlbums(context, MediaStore.Audio.Albums.ALBUM + " ASC");
    }

    public ArrayList<MyAlbum> getAlbumsListSortByZA(Context context) {
        return getAlbums(context, MediaStore.Audio.Albums.ALBUM + " DESC");
    }

    public ArrayList<MyAlbum> getAlbumsListSortByYear(Context context) {
        // Albums with the earliest first year come first.
        return getAlbums(context, MediaStore.Audio.Albums.FIRST_YEAR);
    }

    public ArrayList<MyAlbum> getAlbumsListSortByArtist(Context context) {
        return getAlbums(context, MediaStore.Audio.Albums.ARTIST);
    }

    public ArrayList<MyAlbum> getAlbumsListSortByNumberSong(Context context) {
        // Albums with the most songs come first.
        return getAlbums(context, MediaStore.Audio.Albums.NUMBER_OF_SONGS + " DESC");
    }

    public ArrayList<MyArtist> getArtistList(Context context) {
        return getArtists(context, MediaStore.Audio.Artists.ARTIST + " ASC");
    }

    public ArrayList<MyArtist> getArtistListSortByZA(Context context) {
        return getArtists(context, MediaStore.Audio.Artists.ARTIST + " DESC");
    }

    public ArrayList<MyArtist> getArtistListSortByNumberAlbum(Context context) {
        // Artists with the most albums come first.
        return getArtists(context, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS + " DESC");
    }

    public ArrayList<MyArtist> getArtistListSortByNumberSong(Context context) {
        // Artists with the most tracks come first.
        return getArtists(context, MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " DESC");
    }

    private ArrayList<MyTracks> getSongs(Context context, String selection, String[] args, String order) {
        ArrayList<MyTracks> tracks = new ArrayList<>();
        // A null projection returns every column; getColumnIndexOrThrow below throws
        // IllegalArgumentException for a missing column instead of returning -1.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, args, order);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MyTracks myTracks = new MyTracks();
                myTracks.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                myTracks.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                myTracks.setPathSong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                // DURATION is in milliseconds and is stored as is.
                myTracks.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                myTracks.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                myTracks.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                // Built from ALBUM_ID rather than read from a column, so never null here, unlike
                // MyAlbum's art.
                myTracks.setCoverArt(ALBUM_ART_URI + cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
                tracks.add(myTracks);
            }
            cursor.close();
        }
        return tracks;
    }

    private ArrayList<MyAlbum> getAlbums(Context context, String order) {
        ArrayList<MyAlbum> albums = new ArrayList<>();
        // Albums and artists are not filtered by MUSIC, unlike songs.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, order);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                albums.add(new MyAlbum(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART))));
            }
            cursor.close();
        }
        return albums;
    }

    private ArrayList<MyArtist> getArtists(Context context, String order) {
        ArrayList<MyArtist> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, order);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only id and name are kept; the count columns serve just as sort keys.
                artists.add(new MyArtist(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST))));
            }
            cursor.close();
        }
        return artists;
    }
}

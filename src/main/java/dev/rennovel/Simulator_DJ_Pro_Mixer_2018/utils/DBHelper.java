/*
 * Keeps a private SQLite file with one table of tracks, one row per insert. doCreateDB must first
 * run with a non-null Context, because every later method uses the database field, which stays
 * null until then. doCreateTableTracks must run before any insert, delete or query.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
    private SQLiteDatabase database=null;
    private static final String DATABASE_NAME = "TracksQueue.db";
    private static final String TABLE_NAME = "Tracks";

    public void doCreateDB(Context context) {
        if (context != null) {
            database = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        }
    }

    public void doCreateTableTracks() {
        // IF NOT EXISTS leaves an existing table and its rows untouched on repeat calls. id_tracks
        // has no unique constraint, so one track can be stored twice.
        database.execSQL("CREATE TABLE IF NOT EXISTS Tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tracks LONG, " +
                "name TEXT, " +
                "path TEXT, " +
                "duration LONG, "+
                "artist TEXT, " +
                "album TEXT, " +
                "art TEXT" +
                ");");
    }

    public long doInsertTracks(long id_tracks,String name, String path,long duration, String artist, String album, String art) {
        ContentValues cv = new ContentValues();
        cv.put("id_tracks", id_tracks);
        cv.put("name", name);
        cv.put("path",path);
        cv.put("duration",duration);
        cv.put("artist",artist);
        cv.put("album", album);
        cv.put("art", art);
        // Returns the new row's _id, or -1 if the insert fails.
        return database.insert(TABLE_NAME, null, cv);
    }

    public long doDeleteAllTracks() {
        return database.delete(TABLE_NAME, null, null);
    }

    public long doDeleteTracks(String id_tracks) {
        String where = "id_tracks=?";
        // Removes every row with that id_tracks, duplicates included, and returns the count
        // removed.
        return database.delete(TABLE_NAME, where, new String[]{id_tracks});
    }

    public Cursor queryTracksAll() {
        // Rows come back sorted by id_tracks ascending, not in insertion order.
        return database.query(TABLE_NAME, null, null, null, null, null, "id_tracks");
    }

    public Cursor queryTracksId(String id) {
        return database.query(TABLE_NAME, null, "id_tracks=?", new String[]{id}, null, null, "id_tracks");
    }
}

/*
 * Builds what the app finds on the host: a media provider seeded with fixed rows, one fixed
 * duration for every file a MediaPlayer opens, and the launcher's start path. launch leaves
 * Choreographer frames paused; djScreen calls it, waits past the hand-off, lets frames run, then
 * builds the DJ screen from the intent the start screen sent.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.DjSoundActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The host's side of the tests: a MediaStore (authority media) backed by SQLite, media info for
 * every file, and the app's start from its launcher entry.
 */
public class TestHost {

    /**
     * The Uri's last path segment picks the table; a segment other than media, albums or artists
     * makes SQLite throw for a missing table.
     */
    public static class MediaStoreProvider extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, duration INTEGER, artist TEXT,"
                    + " album TEXT, album_id INTEGER, artist_id INTEGER, is_music INTEGER, year INTEGER, date_added INTEGER)");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT, artist TEXT, minyear INTEGER, numsongs INTEGER)");
            db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT, number_of_albums INTEGER, number_of_tracks INTEGER)");
            return true;
        }

        /** The app's selection and order are applied; ties keep the _id order. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ordering by album gives Blue (_id 1, 4), then Gold (3, 5), then Red (2); a null
            // projection returns every column.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order == null ? "_id" : order + ", _id");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Four songs and a ringtone (not music) on three albums by three artists. By title: Alpha,
     * Bravo, Charlie, Delta; album Blue holds Alpha and Delta, artist Abe Charlie and the ringtone.
     */
    public static void mediaStore() {
        // create registers the provider under authority media and runs onCreate, so each call
        // starts from empty tables in a new database.
        SQLiteDatabase db = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get().db;
        // Values follow the table's column order, since the INSERT names no columns. Paths and
        // numbers are shuffled against titles: by _data the order is Bravo, Delta, Charlie, Alpha,
        // Ringtone; by duration it is Ringtone, Charlie, Bravo, Delta, Alpha.
        Object[][] songs = {
                {1, "Alpha", "/m/d.mp3", 4000, "Zed", "Blue", 10, 3, 1, 2002, 20},
                {2, "Bravo", "/m/a.mp3", 2000, "Max", "Red", 11, 2, 1, 2004, 40},
                {3, "Charlie", "/m/c.mp3", 1000, "Abe", "Gold", 12, 1, 1, 2001, 10},
                {4, "Delta", "/m/b.mp3", 3000, "Zed", "Blue", 10, 3, 1, 2003, 30},
                {5, "Ringtone", "/m/r.mp3", 500, "Abe", "Gold", 12, 1, 0, 2000, 50}};
        for (Object[] song : songs) {
            db.execSQL("INSERT INTO media VALUES (?,?,?,?,?,?,?,?,?,?,?)", song);
        }
        // These are stored values, not counted from media: Gold has numsongs 3 though media holds
        // two Gold rows, and album_art is null for all.
        db.execSQL("INSERT INTO albums VALUES (?,?,?,?,?,?),(?,?,?,?,?,?),(?,?,?,?,?,?)", new Object[]{
                10, "Blue", null, "Zed", 2002, 2, 11, "Red", null, "Max", 2001, 1, 12, "Gold", null, "Abe", 2003, 3});
        // Ids match artist_id in media: Abe 1, Max 2, Zed 3.
        db.execSQL("INSERT INTO artists VALUES (?,?,?,?),(?,?,?,?),(?,?,?,?)", new Object[]{
                1, "Abe", 1, 3, 2, "Max", 3, 1, 3, "Zed", 2, 2});
    }

    /** The host knows every file as 10 s long; the list gets each media player made. */
    public static List<ShadowMediaPlayer> mediaPlayers() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, for every data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Both settings are static; a later call replaces the listener, so only the newest list
        // keeps growing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /**
     * Builds the activity that the manifest's launcher entry names, as the launcher starts it.
     * Frames wait for the clock, so that the start screen's endless ripple does not move it.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        ShadowChoreographer.setPaused(true);
        // This is null when the manifest has no launcher activity, which makes the next line throw
        // NullPointerException.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    /** The run from the launcher: 3 s on the start screen, then the DJ screen it opens. */
    public static ActivityController<DjSoundActivity> djScreen() throws Exception {
        Activity start = launch();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Frames were paused by launch; they are let run for 100 ms more before the started intent
        // is read.
        ShadowChoreographer.setPaused(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return Robolectric.buildActivity(DjSoundActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    }
}

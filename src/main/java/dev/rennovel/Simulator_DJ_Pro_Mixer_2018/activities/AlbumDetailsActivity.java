/*
 * Shows one album's songs from the MediaStore and hands the tapped one back to the screen that
 * started it. onCreate gets the header and the list from showDetails, and the click listener
 * passes the row's track to pick, which records it in the queue table and finishes with a result.
 * A subclass swaps showDetails and resultCode to list other songs with the same pick.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters.TracksAdapter;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.MediaStoreHelper;

import java.util.ArrayList;

/**
 * The songs of one album under its name and art. A tap adds the track to the queue table when it
 * is not there yet and answers RESULT_CODE_ALBUM with the track, as TracksFragment's tap does.
 * ArtistDetailsActivity shows an artist the same way.
 */
public class AlbumDetailsActivity extends RootActivity {
    /**
     * Protected so a subclass's showDetails can run its own MediaStore query.
     */
    protected MediaStoreHelper mediaStoreHelper = new MediaStoreHelper();
    /**
     * Filled once in onCreate; the click listener indexes it with the row position, which matches
     * because the adapter shows this same list.
     */
    private ArrayList<MyTracks> tracks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        tracks = showDetails(getIntent(), findViewById(R.id.tvDetailsName), findViewById(R.id.ivDetailsArt));
        ListView listView = findViewById(R.id.listDetails);
        listView.setAdapter(new TracksAdapter(this, tracks));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(tracks.get(position));
            }
        });
    }

    /**
     * Shows the album's name and art and returns its songs.
     */
    protected ArrayList<MyTracks> showDetails(Intent intent, TextView name, ImageView art) {
        name.setText(intent.getStringExtra("name_album"));
        showArt(art, intent.getStringExtra("art_album"));
        // An intent without id_album queries album id 0.
        return mediaStoreHelper.getSongListByAlbum(this, intent.getLongExtra("id_album", 0));
    }

    protected int resultCode() {
        return ConstantHelper.RESULT_CODE_ALBUM;
    }

    public static void showArt(ImageView view, String art) {
        // Null art shows the placeholder icon, and any other string is taken as a URI; static so
        // AlbumsAdapter's cells follow the same rule.
        if (art != null) {
            view.setImageURI(Uri.parse(art));
        } else {
            view.setImageResource(R.drawable.ic_store_music_white);
        }
    }

    private void pick(MyTracks track) {
        // The count of queue rows with this id decides the insert, so repeated taps on one song
        // leave a single row; the cursor serves only this check and is closed before the result is
        // built.
        Cursor cursor = StoreMusicActivity.dbHelper.queryTracksId(String.valueOf(track.getId()));
        if (cursor.getCount() == 0) {
            StoreMusicActivity.dbHelper.doInsertTracks(track.getId(), track.getTitle(), track.getPathSong(),
                    track.getTime(), track.getArtist(), track.getAlbum(), track.getCoverArt());
        }
        cursor.close();
        // Reuses the intent that started this screen, so the caller's own extras come back; type
        // goes back as it came, or as FRAGMENT_ONE when the caller gave none.
        Intent intent = getIntent();
        intent.putExtra("type", intent.getIntExtra("type", ConstantHelper.FRAGMENT_ONE));
        intent.putExtra("id", track.getId());
        intent.putExtra("art_cover", track.getCoverArt());
        intent.putExtra("tracks", track.getTitle());
        intent.putExtra("artist", track.getArtist());
        intent.putExtra("path", track.getPathSong());
        // The caller tells this answer from ArtistDetailsActivity's by this code.
        setResult(resultCode(), intent);
        finish();
    }
}

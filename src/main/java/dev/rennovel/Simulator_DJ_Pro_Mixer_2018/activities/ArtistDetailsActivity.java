/*
 * Reuses AlbumDetailsActivity's list and pick, replacing only the header and the query, to list
 * one artist's songs.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;

import java.util.ArrayList;

/**
 * The songs of one artist under the artist's name; a tap answers RESULT_CODE_ARTIST, the rest as
 * AlbumDetailsActivity does.
 */
public class ArtistDetailsActivity extends AlbumDetailsActivity {

    @Override
    protected ArrayList<MyTracks> showDetails(Intent intent, TextView name, ImageView art) {
        name.setText(intent.getStringExtra("name_artist"));
        // The image view is hidden, not given the placeholder, so the header shows only the name.
        art.setVisibility(View.GONE);
        // An intent without id_artist queries artist id 0.
        return mediaStoreHelper.getSongListByArtist(this, intent.getLongExtra("id_artist", 0));
    }

    @Override
    protected int resultCode() {
        return ConstantHelper.RESULT_CODE_ARTIST;
    }
}

/*
 * Lists artists by name in the platform's one-line row.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyArtist;

import java.util.ArrayList;

/**
 * A row an artist: the artist's name.
 */
public class ArtistsAdapter extends ArrayAdapter<MyArtist> {

    public ArtistsAdapter(Context context, ArrayList<MyArtist> artists) {
        super(context, android.R.layout.simple_list_item_1, artists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses simple_list_item_1, whose root is a TextView, so the
        // cast holds; the text it set from toString is then replaced by the artist's name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getArtist());
        return row;
    }
}

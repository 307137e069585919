/*
 * Lists tracks in the platform's two-line row, title in text1 and artist in text2.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;

import java.util.ArrayList;

/**
 * A row a track: its title over its artist.
 */
public class TracksAdapter extends ArrayAdapter<MyTracks> {

    public TracksAdapter(Context context, ArrayList<MyTracks> tracks) {
        // The layout given to super matters only to the base class; getView inflates the same
        // layout itself.
        super(context, android.R.layout.simple_list_item_2, tracks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled one has both lines overwritten, so no text of
        // an earlier track stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getArtist());
        return convertView;
    }
}

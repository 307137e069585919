/*
 * Fills the album grid from a list of MyAlbum, one item_album cell per album, with the art rule
 * shared with AlbumDetailsActivity.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.AlbumDetailsActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyAlbum;

import java.util.ArrayList;

/**
 * A grid cell an album: its art, or the placeholder when it has none, over its name.
 */
public class AlbumsAdapter extends ArrayAdapter<MyAlbum> {

    public AlbumsAdapter(Context context, ArrayList<MyAlbum> albums) {
        super(context, R.layout.item_album, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only a missing one is inflated; both get art and name
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_album, parent, false);
        }
        // A null album image gives the placeholder; any other value is set as a URI.
        AlbumDetailsActivity.showArt(convertView.findViewById(R.id.ivAlbumArt), getItem(position).getAlbumImg());
        ((TextView) convertView.findViewById(R.id.tvAlbumName)).setText(getItem(position).getAlbumName());
        return convertView;
    }
}

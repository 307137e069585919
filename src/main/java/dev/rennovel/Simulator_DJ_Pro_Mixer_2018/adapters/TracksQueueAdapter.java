/*
 * A separate type for the queue list with no behaviour beyond TracksAdapter's, so changes there
 * reach both lists.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters;

import android.content.Context;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;

import java.util.ArrayList;

/**
 * The play queue's rows, shown as TracksAdapter shows the library's.
 */
public class TracksQueueAdapter extends TracksAdapter {

    public TracksQueueAdapter(Context context, ArrayList<MyTracks> tracks) {
        super(context, tracks);
    }
}

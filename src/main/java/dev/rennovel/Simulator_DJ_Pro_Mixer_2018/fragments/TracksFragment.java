/*
 * Shows the device's tracks in a pull-to-refresh list and hands the tapped track back to the
 * calling activity as its result. Broadcasts caught by the inner receiver set the actionUpdate
 * mode and start a GetTracks load. That load's doInBackground reads the mode to choose which
 * MediaStoreHelper query fills tracksArrayList. onPostExecute then rebuilds the adapter, the click
 * handler and the empty-state warning from that list. A swipe refresh reruns the load with
 * whatever mode was last set, so a chosen sort order carries over to later refreshes, and every
 * load depends on the views that onCreateView creates.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.victor.loading.rotate.RotateLoading;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.StoreMusicActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters.TracksAdapter;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.MediaStoreHelper;

import java.util.ArrayList;

public class TracksFragment extends Fragment {

    private RotateLoading rotateLoading;
    private ListView listViewTracks;
    private SwipeRefreshLayout ref;
    private LinearLayout warning;
    private View view;
    private MediaStoreHelper mediaStoreHelper;
    private TracksAdapter tracksAdapter;
    private ArrayList<MyTracks> tracksArrayList;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Current load mode, written by the receiver and read by GetTracks.doInBackground. It starts
     * as the plain update action, so the first load after onCreateView uses the unsorted
     * getSongList query.
     */
    private String actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created and registered in onCreate rather than with the view, so it
        // stays subscribed from onCreate until onDestroy, across any rebuilds of the view.
        broadcastReceiver = new StoreMusicReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ALBUM");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DURATION");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_FILE");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DATE_ADD");
        // Registered on the hosting activity, and Android requires unregistering on the same
        // context, which is why onDestroy also goes through getActivity().
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            // Pairs with the registration in onCreate; until it is removed, the activity keeps
            // delivering these broadcasts to this fragment's receiver.
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Maps each of the eight registered actions to a load: it records the action in actionUpdate
     * and starts a fresh GetTracks, whose background step reads that field. Only one branch can
     * match a given broadcast, since every branch compares the same action string against a
     * different constant.
     */
    public class StoreMusicReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    // Broadcasts with no action are ignored, so no load starts for them.
                    if (!TextUtils.isEmpty(action)) {
                        Log.d("ACTION_RECEIVER", action);
                        // For example, a SORT_YEAR broadcast sets actionUpdate to the SORT_YEAR
                        // action, and the new task's doInBackground then calls
                        // getSongListSortByYear; a later swipe refresh repeats that year-sorted
                        // query.
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ALBUM")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ALBUM";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DURATION")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DURATION";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DATE_ADD")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DATE_ADD";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_FILE")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_FILE";
                            new GetTracks().execute();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while starting a load is printed and dropped, so it does not
                    // propagate out of onReceive.
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tracks, container, false);
        rotateLoading = view.findViewById(R.id.rotateloading);
        ref = view.findViewById(R.id.swipeRefreshLayout);
        // The same colour is passed three times, so the refresh indicator shows one colour rather
        // than cycling through several.
        ref.setColorSchemeColors(
                getResources().getColor(R.color.colorBlack1),
                getResources().getColor(R.color.colorBlack1),
                getResources().getColor(R.color.colorBlack1)
        );
        warning = view.findViewById(R.id.warningNotFound);
        listViewTracks = view.findViewById(R.id.listTracks);
        // Starts empty so the field is non-null before the first load; doInBackground replaces it
        // only when actionUpdate matches one of its modes.
        tracksArrayList = new ArrayList<>();
        mediaStoreHelper = new MediaStoreHelper();
        // Each pull starts a new task; that task's onPostExecute turns the indicator off again
        // when it finishes.
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetTracks().execute();
            }
        });
        // First load, started only once the views exist, because onPreExecute and onPostExecute
        // both use them.
        new GetTracks().execute();
        return view;
    }

    private class GetTracks extends AsyncTask<Void, Void, Void> {
        /** Taken when the load starts, so a load that ends after the fragment is detached has one. */
        private final Context context = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both the swipe indicator and the RotateLoading spinner turn on here and are turned
            // off at the end of onPostExecute, so each load that completes clears them.
            ref.setRefreshing(true);
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter is built on every load from whatever list doInBackground left. The click
            // handler indexes the list's own adapter, so a load still running, which replaces the
            // list field, doesn't change which track a tap picks.
            tracksAdapter = new TracksAdapter(context, tracksArrayList);
            listViewTracks.setAdapter(tracksAdapter);
            listViewTracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // getItemAtPosition returns the tapped row from the list's adapter, cast to
                    // the model type that adapter was built from.
                    MyTracks track = (MyTracks) parent.getItemAtPosition(position);
                    try {
                        // Store the track in the database only if it isn't there yet
                        int count = 0;
                        // Looks the track up by its id passed as a string. On an empty cursor
                        // moveToFirst leaves it past the end, so the loop counts 0; a null cursor
                        // also leaves count at 0, and the track is then inserted.
                        Cursor cursor = StoreMusicActivity.dbHelper.queryTracksId(String.valueOf(track.getId()));
                        if (cursor != null) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                count++;
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                        if (count == 0) {
                            StoreMusicActivity.dbHelper.doInsertTracks(
                                    track.getId(),
                                    track.getTitle(),
                                    track.getPathSong(),
                                    track.getTime(),
                                    track.getArtist(),
                                    track.getAlbum(),
                                    track.getCoverArt());
                        }
                        // The result is the activity's own launch intent with extras added. Its
                        // "type" extra, defaulting to FRAGMENT_ONE, picks the result code: for
                        // example, type FRAGMENT_ONE sends RESULT_CODE_DJ_ONE, and any other value
                        // sends RESULT_CODE_DJ_TWO.
                        Intent intent = getActivity().getIntent();
                        int type = ConstantHelper.FRAGMENT_ONE;
                        if (intent != null) {
                            type = intent.getIntExtra("type", ConstantHelper.FRAGMENT_ONE);
                        }
                        intent.putExtra("type", type);
                        intent.putExtra("id", track.getId());
                        intent.putExtra("art_cover", track.getCoverArt());
                        intent.putExtra("tracks", track.getTitle());
                        intent.putExtra("artist", track.getArtist());
                        intent.putExtra("path", track.getPathSong());
                        if (type == ConstantHelper.FRAGMENT_ONE) {
                            getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_ONE, intent);
                            Log.e("ONE_FRAGMENT", "Go Back Dj One Fragment");
                        } else {
                            getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_TWO, intent);
                        }
                        // finish comes last inside the try, so if the lookup, the insert or the
                        // result step throws, the activity stays open and the error is only
                        // logged.
                        getActivity().finish();
                    } catch (Exception e) {
                        Log.e("PLAY_TRACKS", "Couldn't queue and return the track", e);
                    }
                }
            });
            // The warning replaces the list only when the load returned no tracks; a load that
            // finds tracks shows the list again.
            if (tracksArrayList.size() <= 0) {
                // INVISIBLE hides the list but keeps its layout space, while GONE takes the
                // warning out of the layout entirely.
                warning.setVisibility(View.VISIBLE);
                listViewTracks.setVisibility(View.INVISIBLE);
            } else {
                warning.setVisibility(View.GONE);
                listViewTracks.setVisibility(View.VISIBLE);
            }
            ref.setRefreshing(false);
            rotateLoading.stop();
            rotateLoading.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and uses the context captured when the task was created.
            // The chain tests the modes one by one; if actionUpdate matches none of them,
            // tracksArrayList keeps its previous contents and onPostExecute shows those again.
            if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS")) {
                tracksArrayList = mediaStoreHelper.getSongList(context);
            } else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByZA(context);
            } else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByYear(context);
            } else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DURATION")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByDuration(context);
            } else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByArtist(context);
            } else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ALBUM")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByAlbum(context);
            } else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DATE_ADD")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByDate(context);
            } else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_FILE")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByFile(context);
            }
            // No value is returned; the result reaches onPostExecute through the tracksArrayList
            // field instead.
            return null;
        }
    }
}

/*
 * Shows the device's albums in a grid, loaded off the main thread through MediaStoreHelper, and
 * passes a picked album's result up to the hosting activity. A broadcast receiver registered in
 * onCreate listens for five update actions. Each action is stored in actionUpdate and starts a
 * GetAlbums load, whose background step uses that string to choose the helper query and its sort.
 * onCreateView starts the first load and wires pull-to-refresh. A tapped album opens
 * AlbumDetailsActivity for a result, and onActivityResult copies that result onto the hosting
 * activity and finishes it.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.GridView;
import android.widget.LinearLayout;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.AlbumDetailsActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.StoreMusicActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters.AlbumsAdapter;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyAlbum;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.MediaStoreHelper;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment {
    private View view;
    private GridView listViewAlbums;
    private LinearLayout warning;
    /**
     * Starts empty in onCreateView and is replaced whole by the list the helper returns on each
     * background load; onPostExecute reads it to build the adapter and to pick the empty or filled
     * view.
     */
    private ArrayList<MyAlbum> albumArrayList;
    private AlbumsAdapter albumsAdapter;
    private MediaStoreHelper mediaStoreHelper;
    /**
     * Last action the receiver accepted, read by doInBackground to pick the query; it starts as
     * the plain update action, so the first load uses getAlbumsList.
     */
    private String actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS";
    private SwipeRefreshLayout ref;
    /**
     * Registered on the hosting activity in onCreate and unregistered from it in onDestroy, so it
     * lives as long as the fragment, not its view.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new StoreMusicReciever();
        // Each action here has a matching branch in the receiver and in doInBackground; an action
        // added to only one of these three places is either never delivered, ignored on receipt,
        // or loads nothing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; without it the activity would keep delivering
        // broadcasts to a destroyed fragment.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_albums, container, false);

        warning = view.findViewById(R.id.warningNotFound);
        listViewAlbums = view.findViewById(R.id.gridView_album);

        // The list and helper are recreated with every new view; the list is only a placeholder
        // until a load's background step replaces it.
        albumArrayList = new ArrayList<>();
        mediaStoreHelper = new MediaStoreHelper();

        ref = view.findViewById(R.id.swipeRefreshLayout);
        // The same color given three times makes the spinner one color.
        ref.setColorSchemeColors(getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1));
        // A swipe reloads with the current actionUpdate, so the sort survives a refresh: after a
        // SORT_YEAR broadcast, a swipe reloads by year.
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetAlbums().execute();
            }
        });

        // ref and the grid must already be found here, since onPreExecute and onPostExecute use
        // them.
        new GetAlbums().execute();
        return view;
    }

    /**
     * Each instance runs once: onPreExecute on the main thread shows the spinner, doInBackground
     * queries off the main thread, and onPostExecute, back on the main thread, rebinds the grid
     * and hides the spinner.
     */
    private class GetAlbums extends AsyncTask<Void, Void, Void> {
        /** Taken when the load starts, so a load that ends after the fragment is detached has one. */
        private final Context context = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ref.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter per load, rather than updating the old one, makes the grid show
            // exactly the list this load produced.
            albumsAdapter = new AlbumsAdapter(context, albumArrayList);
            listViewAlbums.setAdapter(albumsAdapter);

            // The position indexes the grid's own adapter, so a load still running, which replaces
            // the list field, doesn't change which album a tap opens.
            listViewAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    MyAlbum album = (MyAlbum) adapterView.getItemAtPosition(i);
                    // StoreMusicActivity.type is passed along with the album's id, name and art;
                    // onActivityResult later reads a type extra back from the returned data.
                    Intent intent = new Intent(getActivity(), AlbumDetailsActivity.class);
                    intent.putExtra("type", StoreMusicActivity.type);
                    intent.putExtra("id_album", album.getId());
                    intent.putExtra("name_album", album.getAlbumName());
                    intent.putExtra("art_album", album.getAlbumImg());

                    Log.d("ALBUM_SEND", album.getId() + " - " + album.getAlbumImg());
                    // The request code lets onActivityResult tell this result apart from others
                    // delivered to the fragment.
                    startActivityForResult(intent, ConstantHelper.REQUEST_CODE_ALBUM);
                }
            });

            // An empty result shows the not-found warning and hides the grid. INVISIBLE keeps the
            // grid's space in the layout. A load that finds albums shows the grid again.
            if (albumArrayList.size() <= 0) {
                warning.setVisibility(View.VISIBLE);
                listViewAlbums.setVisibility(View.INVISIBLE);
            } else {
                warning.setVisibility(View.GONE);
                listViewAlbums.setVisibility(View.VISIBLE);
            }

            ref.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads actionUpdate when the task runs, not when it was created. Every value the
            // receiver can store has a branch here, so each load replaces albumArrayList.
            if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS"))
                albumArrayList = mediaStoreHelper.getAlbumsList(context);
            else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA"))
                albumArrayList = mediaStoreHelper.getAlbumsListSortByZA(context);
            else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR"))
                albumArrayList = mediaStoreHelper.getAlbumsListSortByYear(context);
            else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST"))
                albumArrayList = mediaStoreHelper.getAlbumsListSortByArtist(context);
            else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG"))
                albumArrayList = mediaStoreHelper.getAlbumsListSortByNumberSong(context);

            // Nothing is returned; the result travels to onPostExecute through albumArrayList.
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the album request answered with the album result code and non-null data is acted
        // on; any other code leaves the hosting activity open.
        if (requestCode == ConstantHelper.REQUEST_CODE_ALBUM) {
            if (resultCode == ConstantHelper.RESULT_CODE_ALBUM) {
                if (data != null) {
                    // A missing type extra counts as FRAGMENT_ONE. FRAGMENT_ONE maps to
                    // RESULT_CODE_DJ_ONE and every other value to RESULT_CODE_DJ_TWO, and the
                    // details data is handed on unchanged as the hosting activity's result.
                    int type = data.getIntExtra("type", ConstantHelper.FRAGMENT_ONE);
                    Log.d("RESULT", "ALBUM: " + type);
                    if (type == ConstantHelper.FRAGMENT_ONE)
                        getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_ONE, data);
                    else
                        getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_TWO, data);
                    // Finishing delivers that result to whatever started the hosting activity.
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * The if blocks aren't chained, but each compares against a different string, so at most one
     * fires per broadcast.
     */
    public class StoreMusicReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or an empty action is ignored.
            if (intent != null) {
                try {
                    String action = intent.getAction();

                    if (!TextUtils.isEmpty(action)) {
                        Log.d("ACTION_RECEIVER", action);
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS")) {
                            // The field is set before execute so the new task's background step
                            // picks the matching query.
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS";
                            new GetAlbums().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST";
                            new GetAlbums().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG";
                            new GetAlbums().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR";
                            new GetAlbums().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA";
                            new GetAlbums().execute();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling is printed and swallowed rather than thrown out
                    // of onReceive.
                    e.printStackTrace();
                }
            }
        }
    }
}

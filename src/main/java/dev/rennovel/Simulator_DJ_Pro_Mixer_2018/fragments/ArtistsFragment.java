/*
 * Lists the device's artists, loaded off the main thread through MediaStoreHelper, and passes a
 * picked artist's result up to the hosting activity. A receiver registered in onCreate accepts
 * four update actions. Each one stores its string in actionUpdate and starts a GetArtists load,
 * whose background step uses it to pick the helper query and sort. onCreateView starts the first
 * load and wires pull-to-refresh. Tapping an artist opens ArtistDetailsActivity for a result,
 * which onActivityResult forwards as the hosting activity's result before finishing it.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.ArtistDetailsActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.StoreMusicActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters.ArtistsAdapter;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyArtist;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.MediaStoreHelper;

import java.util.ArrayList;

public class ArtistsFragment extends Fragment {
    private View view;
    private ListView listViewArtist;
    private LinearLayout warning;
    /**
     * Empty until a background load replaces it whole with the helper's returned list;
     * onPostExecute builds the adapter from it and checks its size.
     */
    private ArrayList<MyArtist> artistArrayList;
    private ArtistsAdapter artistsAdapter;
    private MediaStoreHelper mediaStoreHelper;
    /**
     * Selects the query for each load; the initial plain action means the first load uses
     * getArtistList.
     */
    private String actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS";
    private SwipeRefreshLayout ref;
    /**
     * Created and registered in onCreate, unregistered in onDestroy, so it spans the fragment's
     * lifetime rather than its view's.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new StoreMusicReciever();
        // The four actions here match the branches of the receiver and of doInBackground; there is
        // no artist or year sort, and NUMBER_ALBUM is handled only by this fragment.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM");
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the activity it was registered on in onCreate, so no broadcast reaches
        // a destroyed fragment.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_artists, container, false);

        warning = view.findViewById(R.id.warningNotFound);
        listViewArtist = view.findViewById(R.id.listArtist);

        // Recreated with every new view; the list is a placeholder until a load fills it.
        artistArrayList = new ArrayList<>();
        mediaStoreHelper = new MediaStoreHelper();

        ref = view.findViewById(R.id.swipeRefreshLayout);
        // One color repeated gives a single-colored spinner.
        ref.setColorSchemeColors(getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1));
        // A swipe reloads with the last actionUpdate: after a SORT_ZA broadcast, swiping reloads
        // with getArtistListSortByZA.
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetArtists().execute();
            }
        });

        // The spinner and list must be found before this, because onPreExecute and onPostExecute
        // use them.
        new GetArtists().execute();
        return view;
    }

    /**
     * One-shot task: the spinner is shown on the main thread, the query runs in the background,
     * and onPostExecute rebinds the list and hides the spinner on the main thread.
     */
    private class GetArtists extends AsyncTask<Void, Void, Void> {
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
            // A fresh adapter per load ties the list to exactly this load's result.
            artistsAdapter = new ArtistsAdapter(context, artistArrayList);
            listViewArtist.setAdapter(artistsAdapter);

            // The position indexes the list's own adapter, so a load still running, which replaces
            // the list field, doesn't change which artist a tap opens.
            listViewArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    MyArtist artist = (MyArtist) adapterView.getItemAtPosition(i);
                    // StoreMusicActivity.type goes along with the artist id and name;
                    // onActivityResult reads a type extra from the returned data.
                    Intent intent = new Intent(getActivity(), ArtistDetailsActivity.class);
                    intent.putExtra("type", StoreMusicActivity.type);
                    intent.putExtra("id_artist", artist.getId());
                    intent.putExtra("name_artist", artist.getArtist());

                    Log.d("ARTIST_SEND", artist.getId() + " - " + artist.getArtist());
                    // REQUEST_CODE_ARTIST identifies this request when onActivityResult runs.
                    startActivityForResult(intent, ConstantHelper.REQUEST_CODE_ARTIST);
                }
            });

            // An empty result shows the not-found warning and hides the list, keeping its layout
            // space. A load that finds artists shows the list again.
            if (artistArrayList.size() <= 0) {
                warning.setVisibility(View.VISIBLE);
                listViewArtist.setVisibility(View.INVISIBLE);
            } else {
                warning.setVisibility(View.GONE);
                listViewArtist.setVisibility(View.VISIBLE);
            }

            ref.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Evaluated when the task runs, so the latest stored action decides the query. Each of
            // the four values the receiver can store has a branch, so every load assigns
            // artistArrayList.
            if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS"))
                artistArrayList = mediaStoreHelper.getArtistList(context);
            else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA"))
                artistArrayList = mediaStoreHelper.getArtistListSortByZA(context);
            else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM"))
                artistArrayList = mediaStoreHelper.getArtistListSortByNumberAlbum(context);
            else if (actionUpdate.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG"))
                artistArrayList = mediaStoreHelper.getArtistListSortByNumberSong(context);

            // The loaded list reaches onPostExecute through the field, not the return value.
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the artist request with RESULT_CODE_ARTIST and non-null data; otherwise the
        // hosting activity stays open.
        if (requestCode == ConstantHelper.REQUEST_CODE_ARTIST) {
            if (resultCode == ConstantHelper.RESULT_CODE_ARTIST) {
                if (data != null) {
                    // With no type extra this is FRAGMENT_ONE. FRAGMENT_ONE yields
                    // RESULT_CODE_DJ_ONE and any other value RESULT_CODE_DJ_TWO, with the details
                    // data passed on as is.
                    int type = data.getIntExtra("type", ConstantHelper.FRAGMENT_ONE);

                    Log.d("RESULT", "ARTIST: " + type);
                    if (type == ConstantHelper.FRAGMENT_ONE)
                        getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_ONE, data);
                    else
                        getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_TWO, data);
                    // Finishing the hosting activity hands its result back to the screen that
                    // started it.
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Each action string differs, so at most one of the separate if blocks runs per broadcast.
     */
    public class StoreMusicReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and empty actions start no load.
            if (intent != null) {
                try {
                    String action = intent.getAction();

                    if (!TextUtils.isEmpty(action)) {
                        Log.d("ACTION_RECEIVER", action);
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS")) {
                            // Set before execute so the new task's background step sees this
                            // action.
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS";
                            new GetArtists().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG";
                            new GetArtists().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM";
                            new GetArtists().execute();
                        }
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA")) {
                            actionUpdate = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA";
                            new GetArtists().execute();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are printed and not rethrown from onReceive.
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Lists the tracks saved in the database's tracks table and hands a chosen track back to the
 * activity that started this one. onCreate registers a receiver for the update-tracks action,
 * opens the database and table, wires the buttons and starts GetTracks, which reads the rows off
 * the main thread and then rebuilds the adapter and the count on the main thread. The receiver,
 * pull-to-refresh and delete-all each run GetTracks again. Tapping a row or shuffling copies that
 * track's fields and the incoming "type" extra into this activity's own intent, sets it as the
 * result with RESULT_CODE_QUEUE and finishes.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters.TracksQueueAdapter;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.CustomFontTextView;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.DBHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ToolsHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class QueueTracksActivity extends RootActivity {
    private ListView listView;
    private ImageView back, shuffle, deleteAllQueue;
    private CustomFontTextView totalTracks;
    private BroadcastReceiver broadcastReceiver;
    private DBHelper dbHelper;
    private ArrayList<MyTracks> arrayList;
    private TracksQueueAdapter tracksAdapter;

    private Locale myLocale;

    /**
     * Reads the "Language" preference from the "dj_world" file, falling back to "en", makes it the
     * process-wide default locale and pushes it into the base context's resources. onCreate calls
     * it before setContentView, so the layout inflates with strings in that language.
     */
    public void loadLocale() {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("dj_world", Activity.MODE_PRIVATE);
        String language = prefs.getString(langPref, "en");
        myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private SwipeRefreshLayout ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLocale();
        setContentView(R.layout.queue_tracks);

        // Registered here and unregistered in onDestroy, so the list reloads on broadcasts only
        // while this activity exists.
        broadcastReceiver = new QueueTrackReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS");
        registerReceiver(broadcastReceiver, intentFilter);

        // The database and tracks table are set up before the first GetTracks, because its
        // background step queries through dbHelper.
        dbHelper = new DBHelper();
        dbHelper.doCreateDB(this);
        dbHelper.doCreateTableTracks();

        ref = findViewById(R.id.swipeRefreshLayout);
        ref.setColorSchemeColors(getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1));

        listView = findViewById(R.id.listTracksQueue);
        totalTracks = findViewById(R.id.tvTotalTrackQueue);
        back = findViewById(R.id.btBackQueue);
        shuffle = findViewById(R.id.btnShuffleQueue);
        deleteAllQueue = findViewById(R.id.deleteAllQueue);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks one track at random and returns it exactly as a row tap would.
                // nextInt(size) yields 0 to size-1, so with 5 tracks any index from 0 to 4. A list
                // that is empty or not loaded yet only shows a toast.
                if (arrayList != null && arrayList.size() > 0) {
                    Random random = new Random();
                    int pos = random.nextInt(arrayList.size());
                    MyTracks myTrackRef = arrayList.get(pos);
                    playTracksAll(myTrackRef, QueueTracksActivity.this);
                } else {
                    ToolsHelper.toast(QueueTracksActivity.this, getString(R.string.noti_found_tracks));
                }
            }
        });

        deleteAllQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(QueueTracksActivity.this);

                alertDialogBuilder.setMessage(getString(R.string.noti_delete_queue));
                alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The list reloads only when doDeleteAllTracks does not return -1; on -1
                        // the old rows stay on screen.
                        if (dbHelper.doDeleteAllTracks() != -1) {
                            new GetTracks().execute();
                        }
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });


        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetTracks().execute();
            }
        });
        // First load; later loads come from refresh, delete-all or the broadcast.
        new GetTracks().execute();
    }

    /**
     * Overwrites extras on the intent that started this activity with the type and the track's
     * cover, id, title, artist and path, returns it with RESULT_CODE_QUEUE and closes. The type
     * falls back to FRAGMENT_ONE when the incoming intent has no "type" extra. Any exception is
     * only logged and the activity stays open.
     */
    private void playTracksAll(MyTracks music, Activity context) {
        try {
            Intent intent = context.getIntent();
            int type = ConstantHelper.FRAGMENT_ONE;
            if (intent != null) {
                type = intent.getIntExtra("type", ConstantHelper.FRAGMENT_ONE);
            }
            intent.putExtra("type", type);
            intent.putExtra("art_cover", music.getCoverArt());
            intent.putExtra("id", music.getId());
            intent.putExtra("tracks", music.getTitle());
            intent.putExtra("artist", music.getArtist());
            intent.putExtra("path", music.getPathSong());
            context.setResult(ConstantHelper.RESULT_CODE_QUEUE, intent);
            context.finish();
        } catch (Exception ignored) {
            Log.e("PLAY_TRACKS", "Couldn't start editor");
        }
    }


    /**
     * Each run shows the refresh spinner in onPreExecute, fills arrayList in doInBackground and,
     * in onPostExecute, attaches a new adapter and click listener, updates the count and hides the
     * spinner.
     */
    private class GetTracks extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ref.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tracksAdapter = new TracksQueueAdapter(QueueTracksActivity.this, arrayList);
            listView.setAdapter(tracksAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = getIntent();
                    int type = ConstantHelper.FRAGMENT_ONE;
                    if (intent != null) {
                        type = intent.getIntExtra("type", ConstantHelper.FRAGMENT_ONE);
                    }
                    // The tapped track is taken from the adapter, not from arrayList.
                    MyTracks musicRef = (MyTracks) parent.getItemAtPosition(position);
                    intent.putExtra("type", type);
                    intent.putExtra("art_cover", musicRef.getCoverArt());
                    intent.putExtra("id", musicRef.getId());
                    intent.putExtra("tracks", musicRef.getTitle());
                    intent.putExtra("artist", musicRef.getArtist());
                    intent.putExtra("path", musicRef.getPathSong());
                    setResult(ConstantHelper.RESULT_CODE_QUEUE, intent);
                    finish();
                }
            });
            if (arrayList != null) {
                // Shows the size as, for example, "12 Tracks"; a size of 0 also shows the
                // no-tracks toast.
                totalTracks.setText(arrayList.size() + " Tracks");
                if (arrayList.size() <= 0)
                    ToolsHelper.toast(QueueTracksActivity.this, getString(R.string.noti_found_tracks));
            }
            ref.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cursor columns are read by index 1 to 7 and column 0 is skipped, so these indexes
            // must match the column order of the tracks table.
            Cursor table = dbHelper.queryTracksAll();
            // The list is replaced on each load rather than cleared. The click listener reads the
            // list view's adapter, so a tap while this runs picks the row that is shown.
            arrayList = new ArrayList<>();
            // A null cursor leaves an empty list, which then shows "0 Tracks" and the toast.
            if (table != null) {
                for (table.moveToFirst(); !table.isAfterLast(); table.moveToNext()) {
                    MyTracks myTracks = new MyTracks();
                    myTracks.setId(table.getLong(1));
                    myTracks.setTitle(table.getString(2));
                    myTracks.setPathSong(table.getString(3));
                    myTracks.setTime(table.getLong(4));
                    myTracks.setArtist(table.getString(5));
                    myTracks.setAlbum(table.getString(6));
                    myTracks.setCoverArt(table.getString(7));
                    Log.d("DATABASE", table.getLong(1) + " - " + table.getString(2) + " - " + table.getString(3) + " - " + table.getLong(4) + " - " + table.getString(5) + " - " + table.getString(6) + " - " + table.getString(7));
                    arrayList.add(myTracks);
                }
                table.close();
            }
            return null;
        }
    }

    public class QueueTrackReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        Log.d("ACTION_RECEIVER", action);
                        // Only this exact action reloads; the sort actions sent by
                        // StoreMusicActivity use other names and are not in this receiver's
                        // filter.
                        if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS")) {
                            new GetTracks().execute();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }
}

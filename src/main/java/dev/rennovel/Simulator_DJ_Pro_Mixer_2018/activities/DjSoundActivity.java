/*
 * The Load buttons open StoreMusicActivity, and onActivityResult routes the answer by result code:
 * deck one's pick is found in the re-read queue table and played by position through the service,
 * while deck two's file path builds a new player right here. Play, next and stop for deck one only
 * send intents, and DeckOneReceiver copies what the service broadcasts onto the deck's title and
 * button. The seek bars set the static tempo, pitch and rate. onResume, onDestroy and
 * aliveListener keep the shared isAlive flag in step with this screen's life.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.services.MediaPlayerService;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.soundtouch.SoundStreamAudioPlayer;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.DBHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ToolsHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The DJ screen with two decks. Deck one plays the queue table through MediaPlayerService, deck
 * two plays its own SoundStreamAudioPlayer. The statics are shared with MediaPlayerService; tempo,
 * pitch and rate reach the next player that is built.
 */
public class DjSoundActivity extends RootActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Opened, with its tracks table created, in onCreate, before any button can load a track, so
     * readQueue always has a table to read.
     */
    public static DBHelper dbHelper;
    /**
     * Replaced whole by readQueue on each deck-one pick and each NEXT_SONG broadcast, and posOne
     * is set only after that re-read.
     */
    public static ArrayList<MyTracks> tracksQueue;
    public static SoundStreamAudioPlayer player;
    /**
     * Defaults are neutral: rate and tempo 1, pitch 0 semitones.
     */
    public static float rate = 1, tempoNumber = 1, pitchSemi = 0;

    private TextView titleOne, artistOne, titleTwo, artistTwo;
    private Button playOne, playTwo;
    /**
     * Null until deck two loads a track, and set back to null when building one fails; the Play
     * check relies on this.
     */
    private SoundStreamAudioPlayer playerTwo;
    /** Deck one's index in tracksQueue, -1 until a track is loaded. */
    private int posOne = -1;
    private SharedPreferences.Editor editor;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Keeps isAlive true while this screen exists: a screen above it (the library) writes it
     * false in its onDestroy, which Android runs after this screen's onResume.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener aliveListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("isAlive".equals(key) && !sharedPreferences.getBoolean(key, false)) {
                // commit writes at once; the change fires this listener again, but with true, so
                // the loop stops after one round.
                editor.putBoolean(key, true);
                editor.commit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_sound);
        dbHelper = new DBHelper();
        dbHelper.doCreateDB(this);
        dbHelper.doCreateTableTracks();
        // One editor is kept and reused for every isAlive write.
        editor = getSharedPreferences("dj_world", MODE_PRIVATE).edit();
        getSharedPreferences("dj_world", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(aliveListener);

        titleOne = findViewById(R.id.tvTitleOne);
        artistOne = findViewById(R.id.tvArtistOne);
        titleTwo = findViewById(R.id.tvTitleTwo);
        artistTwo = findViewById(R.id.tvArtistTwo);
        playOne = findViewById(R.id.btnPlayOne);
        playTwo = findViewById(R.id.btnPlayTwo);
        // All six deck buttons share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.btnLoadOne, R.id.btnPlayOne, R.id.btnNextOne, R.id.btnStopOne, R.id.btnLoadTwo, R.id.btnPlayTwo}) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : new int[]{R.id.sbTempo, R.id.sbPitch, R.id.sbRate}) {
            ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(this);
        }

        // Registered here and unregistered in onDestroy, so deck one's labels follow the
        // broadcasts for this screen's whole life, even while the library is on top.
        broadcastReceiver = new DeckOneReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantHelper.PAUSE_SONG);
        intentFilter.addAction(ConstantHelper.RESUME_SONG);
        intentFilter.addAction(ConstantHelper.NEXT_SONG);
        intentFilter.addAction(ConstantHelper.ACTION_CLOSE_NOTI);
        registerReceiver(broadcastReceiver, intentFilter);

        // The library reads the MediaStore.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each Load button passes its deck as type and its own request code; the answer comes back
        // through onActivityResult.
        if (id == R.id.btnLoadOne || id == R.id.btnLoadTwo) {
            boolean one = id == R.id.btnLoadOne;
            Intent intent = new Intent(this, StoreMusicActivity.class);
            intent.putExtra("type", one ? ConstantHelper.FRAGMENT_ONE : ConstantHelper.FRAGMENT_TWO);
            startActivityForResult(intent, one ? ConstantHelper.REQUEST_CODE_DJ_ONE : ConstantHelper.REQUEST_CODE_DJ_TWO);
        } else if ((id == R.id.btnPlayOne && posOne < 0) || (id == R.id.btnPlayTwo && playerTwo == null)) {
            ToolsHelper.toast(this, getString(R.string.no_track_on_deck));
        } else if (id == R.id.btnPlayOne) {
            if (MediaPlayerService.mMediaPlayerOne != null && MediaPlayerService.mMediaPlayerOne.getStatePlayer() == ConstantHelper.PLAYING) {
                // Here the label is left for DeckOneReceiver to set.
                startService(deckOne(ConstantHelper.ACTION_PAUSE_ONE).putExtra("pause", 1));
            } else {
                // A stopped player can't resume: the service builds a new one for the deck's track.
                boolean stopped = MediaPlayerService.mMediaPlayerOne != null && MediaPlayerService.mMediaPlayerOne.getStatePlayer() == ConstantHelper.STOP;
                startService(stopped ? deckOne(ConstantHelper.ACTION_PLAY_ONE).putExtra("pos", posOne) : deckOne(ConstantHelper.ACTION_RESUME_ONE));
                playOne.setText(R.string.pause);
            }
        } else if (id == R.id.btnNextOne && posOne >= 0) {
            // At the last track the position stays, as the service's next does.
            if (posOne < tracksQueue.size() - 1) {
                posOne++;
            }
            showDeckOne();
            startService(deckOne(ConstantHelper.ACTION_NEXT_ONE).putExtra("pos", posOne));
        } else if (id == R.id.btnStopOne) {
            // Sent even with no track loaded; the label is reset at once.
            startService(deckOne(ConstantHelper.ACTION_STOP_ONE));
            playOne.setText(R.string.play);
        } else if (id == R.id.btnPlayTwo) {
            // Toggles on the player's own state, so the label follows what deck two is doing.
            if (playerTwo.getStatePlayer() == ConstantHelper.PLAYING) {
                playerTwo.pause();
                playTwo.setText(R.string.play);
            } else {
                playerTwo.start();
                playTwo.setText(R.string.pause);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without a result gives null data, and nothing changes.
        if (data == null) {
            return;
        }
        if (resultCode == ConstantHelper.RESULT_CODE_DJ_ONE) {
            // Re-read first so a track just added to the queue is in the list before it is
            // searched.
            readQueue();
            long id = data.getLongExtra("id", 0);
            posOne = 0;
            // Finds the pick's index by id and keeps the last match; an id not in the queue leaves
            // index 0. Example: queue ids 7, 3, 9 and a pick of 9 give posOne 2.
            for (int i = 0; i < tracksQueue.size(); i++) {
                if (tracksQueue.get(i).getId() == id) {
                    posOne = i;
                }
            }
            // The labels come from the result's extras, not from tracksQueue, so they show the
            // pick even when posOne fell back to 0.
            titleOne.setText(data.getStringExtra("tracks"));
            artistOne.setText(data.getStringExtra("artist"));
            startService(deckOne(ConstantHelper.ACTION_PLAY_ONE).putExtra("pos", posOne));
            playOne.setText(R.string.pause);
        } else if (resultCode == ConstantHelper.RESULT_CODE_DJ_TWO) {
            titleTwo.setText(data.getStringExtra("tracks"));
            artistTwo.setText(data.getStringExtra("artist"));
            if (playerTwo != null) {
                // The old player is stopped before its only reference is replaced, since nothing
                // could reach it afterward.
                playerTwo.stop();
            }
            try {
                // Takes the tempo and pitch current at this moment and the rate just after; moving
                // a bar later leaves this player as it is. Example: tempo progress 70 gives 1.2.
                playerTwo = new SoundStreamAudioPlayer(1, data.getStringExtra("path"), tempoNumber, pitchSemi);
                playerTwo.setRate(rate);
                // The player runs as a Runnable on a new thread made for every load.
                new Thread(playerTwo).start();
                playerTwo.start();
                playTwo.setText(R.string.pause);
            } catch (IOException e) {
                // Clearing the field makes a later Play show the no-track toast instead of using a
                // player that failed to build.
                playerTwo = null;
                ToolsHelper.toast(this, e.getMessage());
            }
        }
    }

    /**
     * Reads the queue table into tracksQueue in DBHelper.queryTracksAll's order, the order the
     * service plays it in.
     */
    private void readQueue() {
        tracksQueue = new ArrayList<>();
        Cursor cursor = dbHelper.queryTracksAll();
        while (cursor.moveToNext()) {
            MyTracks myTracks = new MyTracks();
            // The column indexes are fixed, so they must match the table's column order; time,
            // album and cover are not read and stay unset on these items.
            myTracks.setId(cursor.getLong(1));
            myTracks.setTitle(cursor.getString(2));
            myTracks.setPathSong(cursor.getString(3));
            myTracks.setArtist(cursor.getString(5));
            tracksQueue.add(myTracks);
        }
        cursor.close();
    }

    private void showDeckOne() {
        titleOne.setText(tracksQueue.get(posOne).getTitle());
        artistOne.setText(tracksQueue.get(posOne).getArtist());
    }

    /**
     * Every deck-one command is an explicit startService intent to MediaPlayerService, told apart
     * by action.
     */
    private Intent deckOne(String action) {
        return new Intent(this, MediaPlayerService.class).setAction(action);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sbTempo) {
            // Tempo is 0.5 plus a hundredth per step: progress 0 gives 0.5 and 50 gives 1.0.
            tempoNumber = 0.5f + progress / 100f;
        } else if (seekBar.getId() == R.id.sbPitch) {
            // Offset so progress 12 gives 0 semitones and progress 0 gives -12.
            pitchSemi = progress - 12;
        } else {
            // Any other bar is the rate bar, on the same scale as tempo.
            rate = 0.5f + progress / 100f;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Written on every return to this screen, undoing a false written while another screen was
        // on top.
        editor.putBoolean("isAlive", true);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener goes first: left registered, it would turn the false written next back into
        // true.
        getSharedPreferences("dj_world", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(aliveListener);
        editor.putBoolean("isAlive", false);
        editor.commit();
        unregisterReceiver(broadcastReceiver);
        if (playerTwo != null) {
            playerTwo.stop();
        }
    }

    /**
     * Shows deck one's state as the service reports it.
     */
    private class DeckOneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The service moved to another track, so the queue is re-read and the deck shows the
            // sent position, or keeps its own when the extra is missing.
            if (ConstantHelper.NEXT_SONG.equals(action)) {
                readQueue();
                posOne = intent.getIntExtra("pos", posOne);
                showDeckOne();
                playOne.setText(R.string.pause);
            } else if (ConstantHelper.RESUME_SONG.equals(action)) {
                playOne.setText(R.string.pause);
            } else {
                playOne.setText(R.string.play);
            }
        }
    }
}

/*
 * Plays one queue of tracks as a started Android service driven by action intents, and keeps a
 * foreground notification in step with the player. Each command first reloads the queue from the
 * tracks table into the static tracksOne, then the action picks a path: play and next build a
 * fresh player through playSong, pause toggles through a counter, resume continues the current
 * player, and stop and close end the service. State is shared with DjSoundActivity through static
 * fields (queue, position, player, isPlaying) and through the dj_world preferences, where isAlive
 * is read and isNoti is written.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.DjSoundActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.soundtouch.SoundStreamAudioPlayer;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.DBHelper;

import java.io.IOException;
import java.util.ArrayList;

public class MediaPlayerService extends Service {
    /**
     * Shared queue. getQueueTracks replaces it with a new list on every command, so a reference
     * taken earlier goes stale.
     */
    public static ArrayList<MyTracks> tracksOne;

    /**
     * Index into tracksOne of the current track, set from the pos extra of the play and next
     * actions and used by pause, resume and the notification.
     */
    public static int posOne = 0;
    /**
     * Current player. playSong replaces it with a new instance on each play or next.
     */
    public static SoundStreamAudioPlayer mMediaPlayerOne;
    private NotificationManager mNotifyMgr;
    private NotificationUtil notificationUtil;
    private DBHelper dbHelper;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Counter for the pause action; the toggle it drives is worked through in onStartCommand.
     */
    private int play = 0;
    /**
     * Copied from DjSoundActivity in onCreate only and handed to each player playSong builds, so
     * later changes in the activity are not seen until the service is created again.
     */
    private float rate = 1, pitch = 1, tempo = 1;
    /**
     * Cleared by both next actions before the new track starts.
     */
    public static boolean isPlaying = false;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationUtil = new NotificationUtil(getBaseContext());
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        sharedPreferences = getSharedPreferences("dj_world", Context.MODE_PRIVATE);
        // One editor is kept and committed after each isNoti change; commit writes synchronously.
        editor = sharedPreferences.edit();

        // Reuses the activity's helper when one exists, otherwise makes its own.
        dbHelper = DjSoundActivity.dbHelper;
        if (DjSoundActivity.dbHelper == null) {
            dbHelper = new DBHelper();
        }
        // The database and table are set up before getQueueTracks reads through this helper.
        dbHelper.doCreateDB(getApplicationContext());
        dbHelper.doCreateTableTracks();
        getQueueTracks();
        // The activity's in-memory queue wins here, but the next onStartCommand reloads from the
        // database and replaces it.
        if (DjSoundActivity.tracksQueue != null) {
            tracksOne.clear();
            tracksOne.addAll(DjSoundActivity.tracksQueue);
        }
        // Adopts the activity's player so commands act on the track already playing.
        if (DjSoundActivity.player != null) {
            mMediaPlayerOne = DjSoundActivity.player;
        }
        rate = DjSoundActivity.rate;
        tempo = DjSoundActivity.tempoNumber;
        pitch = DjSoundActivity.pitchSemi;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    Log.d("ACTION", action);
                    // Tells whether the activity is up. It decides whether pause toggles or shuts
                    // the service down, and whether the next and close actions broadcast to the
                    // activity.
                    boolean isAlive = sharedPreferences.getBoolean("isAlive", false);

                    // Reloads the queue so the pos extras refer to the current contents of the
                    // table.
                    getQueueTracks();
                    if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_PLAY_ONE")) {
                        // Set noti On one
                        editor.putBoolean("isNoti", true);
                        editor.commit();
                        posOne = intent.getIntExtra("pos", 0);
                        Log.d("POSITION_Service", posOne + "");
                        // Guards tracks.get(pos) in playSong; an empty queue or a position past
                        // the end does nothing.
                        if (tracksOne != null && tracksOne.size() > 0 && posOne < tracksOne.size()) {
                            playSong(tracksOne.get(posOne).getPathSong(), mMediaPlayerOne, tracksOne, posOne);
                        }
                    } else if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_PAUSE_ONE")) {
                        // Set noti On one
                        editor.putBoolean("isNoti", true);
                        editor.commit();
                        Log.e("LIVE", isAlive + "");
                        if (isAlive) {

                            // Worked with pause = 1 from play = 0: the counter goes to 1 and a
                            // playing track is paused with PAUSE_SONG. The next press makes it 2,
                            // so a paused track resumes with RESUME_SONG and the counter resets to
                            // 0; presses therefore alternate. A counter already at 2 or more is
                            // set back to 1 instead of growing. With pause = 0 the counter stays 0
                            // and the first branch pauses.
                            int pause = intent.getIntExtra("pause", 0);

                            if (play < 2) {
                                play += pause;
                            } else {
                                play = 1;
                            }

                            Log.d("PLAY", play + "");

                            // A counter of 0 pauses without sending any broadcast.
                            if (play == 0) {
                                pausePlay(mMediaPlayerOne, tracksOne, posOne);
                            }

                            // Keep Never pause
                            else if (play == 0 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PAUSED) {
                                continuePlay(mMediaPlayerOne, tracksOne, posOne);
                            }

                            // First time, press pause play
                            else if (play == 1 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PLAYING) {
                                pausePlay(mMediaPlayerOne, tracksOne, posOne);
                                Intent intent1 = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.PAUSE_SONG");
                                intent1.putExtra("pos", posOne);
                                sendBroadcast(intent1);
                            }

                            // Keep Never stop
                            else if (play == 1 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PAUSED) {
                                continuePlay(mMediaPlayerOne, tracksOne, posOne);
                                Intent intent1 = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.RESUME_SONG");
                                intent1.putExtra("pos", posOne);
                                sendBroadcast(intent1);
                            }

                            // Continue Play
                            else if (play == 2 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PAUSED) {
                                play = 0;
                                continuePlay(mMediaPlayerOne, tracksOne, posOne);
                                Intent intent1 = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.RESUME_SONG");
                                intent1.putExtra("pos", posOne);
                                sendBroadcast(intent1);
                            }

                            // Pause Play
                            else if (play == 2 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PLAYING) {
                                play = 0;


                                pausePlay(mMediaPlayerOne, tracksOne, posOne);
                                Intent intentService = new Intent();
                                intentService.setAction("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.PAUSE_SONG");
                                intentService.putExtra("pos", posOne);
                                sendBroadcast(intentService);

                            }

                        } else {
                            // When the activity is not alive, pause stops the player and shuts the
                            // service down instead of toggling, but still broadcasts PAUSE_SONG.
                            editor.putBoolean("isNoti", false);
                            editor.commit();
                            stopPlay(mMediaPlayerOne);

                            stopForeground(true);// stop notification
                            stopSelf();
                            Intent intent1 = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.PAUSE_SONG");
                            intent1.putExtra("pos", posOne);
                            sendBroadcast(intent1);
                        }
                    } else if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_RESUME_ONE")) {
                        // Set noti On one
                        editor.putBoolean("isNoti", true);
                        editor.commit();
                        // Resume continues the current player at posOne without loading a track;
                        // the notification still needs posOne to be valid in tracksOne.
                        continuePlay(mMediaPlayerOne, tracksOne, posOne);
                    } else if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_NEXT_ONE")) {
                        // Set noti On one
                        editor.putBoolean("isNoti", true);
                        editor.commit();

                        // Unlike ACTION_NEXT_NOTI, the pos extra is the track to play rather than
                        // the one to advance from, and it defaults to 0.
                        posOne = intent.getIntExtra("pos", 0);
                        isPlaying = false;
                        Log.e("POSITION", "NEXT_SONG_RECEIVER: " + posOne);
                        if (tracksOne != null && posOne < tracksOne.size()) {
                            nextPlay(tracksOne.get(posOne).getPathSong(), mMediaPlayerOne, tracksOne, posOne);
                        }
                    } else if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_NEXT_NOTI")) {
                        // Set noti On one
                        editor.putBoolean("isNoti", true);
                        editor.commit();

                        isPlaying = false;

                        if (mMediaPlayerOne != null) {
                            // The old player is paused and stopped here, and playSong stops it
                            // again before building a new one.
                            mMediaPlayerOne.pause();
                            mMediaPlayerOne.stop();
                        }

                        // A missing pos extra keeps the current position.
                        posOne = intent.getIntExtra("pos", posOne);

                        if (tracksOne != null && posOne < tracksOne.size()) {

                            // Advances one track but stays on the last. With 5 tracks, pos 2 plays
                            // 3, while pos 4 replays 4.
                            if (posOne < tracksOne.size() - 1) {
                                posOne = posOne + 1;
                            }

                            nextPlay(tracksOne.get(posOne).getPathSong(), mMediaPlayerOne, tracksOne, posOne);

                            // The activity is told about the new position only when it is up to
                            // receive it.
                            if (isAlive) {
                                Intent intent1 = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.NEXT_SONG");
                                intent1.putExtra("pos", posOne);
                                sendBroadcast(intent1);
                            }
                        }
                    } else if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_STOP_ONE")) {
                        // Set noti Off one
                        editor.putBoolean("isNoti", false);
                        editor.commit();
                        // Stop always ends the service and removes the notification, whatever the
                        // pause counter holds.
                        stopPlay(mMediaPlayerOne);
                        stopForeground(true);
                        stopSelf();
                    } else if (action.equals("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_CLOSE_NOTI")) {
                        // Set noti Off one
                        editor.putBoolean("isNoti", false);
                        editor.commit();
                        if (isAlive) {
                            // Lets the live activity react to the notification being closed.
                            Intent intent1 = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_CLOSE_NOTI");
                            sendBroadcast(intent1);
                        }

                        if (mMediaPlayerOne != null) {
                            mMediaPlayerOne.pause();
                            mMediaPlayerOne.stop();
                        }
                        stopForeground(true);
                        stopSelf();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in a command clears isNoti, so readers of the preference see no active
            // notification.
            e.printStackTrace();
            // Set noti Off one
            editor.putBoolean("isNoti", false);
            editor.commit();
        }

        // The system does not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only by start intents.
        return null;
    }

    /**
     * Builds a new tracksOne from every row of the tracks table, reading columns 1 to 6 as id,
     * title, path, time, artist and cover art; column 0 is not read. A null cursor gives an empty
     * list, and the cursor is closed after the loop.
     */
    private void getQueueTracks() {
        Cursor cursor = dbHelper.queryTracksAll();
        tracksOne = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTracks myTracks = new MyTracks();
                myTracks.setId(cursor.getLong(1));
                myTracks.setTitle(cursor.getString(2));
                myTracks.setPathSong(cursor.getString(3));
                myTracks.setTime(cursor.getLong(4));
                myTracks.setArtist(cursor.getString(5));
                myTracks.setCoverArt(cursor.getString(6));
                Log.d("DATABASE", cursor.getLong(1) + " - " + cursor.getString(2) + " - " + cursor.getString(3) + " - " + cursor.getLong(4) + " - " + cursor.getString(5) + " - " + cursor.getString(6));
                tracksOne.add(myTracks);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Same as playSong but catches any exception, such as an out-of-range index in the
     * notification step, so a failed next leaves the service running.
     */
    public void nextPlay(String path, SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {
        try {
            Log.e("POSITION", "NEXT_SERVICE");
            playSong(path, mMediaPlayer, tracks, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the given player, then builds a new one with the service's tempo, pitch and rate. pos
     * must be a valid index into tracks for the notification. A file that can't be opened
     * leaves the old player stopped.
     */
    public void playSong(String path, SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        try {
            // Only the shared player is rebuilt. The check compares identity, so a null shared
            // player matches a null argument and the first play creates one.
            if (mMediaPlayer == mMediaPlayerOne) {
                Log.e("POSITION", "PLAY_SERVICE");
                // The new player takes the current tempo and pitch at construction, and rate is
                // applied right after.
                mMediaPlayer = mMediaPlayerOne = new SoundStreamAudioPlayer(0, path,tempo,pitch);
                mMediaPlayer.setRate(rate);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The player is a Runnable and gets its own thread before start is called on it.
        new Thread(mMediaPlayer).start();

        mMediaPlayer.start();
        Log.d("PATH", path + " -  pos: " + pos);
        // While playing, the notification button shows the pause icon.
        notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);
        notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);
        // notify updates the visible notification and startForeground keeps the service in the
        // foreground with the same content; each call builds its own notification.
        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
        startForeground(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
    }


    private void pausePlay(SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        // The paused state shows the play icon, so the button offers resume.
        notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_play);
        notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_play);
        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
        startForeground(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
    }

    /**
     * Mirrors pausePlay: it restarts the same player instead of building a new one, and switches
     * the button back to the pause icon.
     */
    private void continuePlay(SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);
        notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);
        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
        startForeground(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
    }

    /**
     * Pauses before stopping, the same order the next and close actions use; a null player is
     * skipped.
     */
    private void stopPlay(SoundStreamAudioPlayer mMediaPlayer) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
        }
    }

}

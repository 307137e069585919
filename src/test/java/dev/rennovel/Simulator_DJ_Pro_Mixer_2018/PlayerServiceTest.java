/*
 * Calls MediaPlayerService's onStartCommand directly with the deck-one actions and the
 * notification's actions, then checks the player, the foreground notification and the broadcasts
 * the service sends. Each test starts from a cleared static player and queue and a two-row queue
 * table. Whether pause stops the service depends on the isAlive flag the test writes to dj_world.
 * Playback starts off the test thread, so the checks poll the newest host player until it leaves
 * INITIALIZED and PREPARED.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.DjSoundActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.services.MediaPlayerService;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MediaPlayerService on a queue of two tracks, First (Ann) and Second (Bob), whose files
 * the host knows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private List<ShadowMediaPlayer> players;
    private MediaPlayerService service;

    @Before
    public void setUp() {
        players = TestHost.mediaPlayers();
        // The player and queue are static, so they are cleared to keep one test's state from
        // carrying into the next.
        MediaPlayerService.mMediaPlayerOne = null;
        DjSoundActivity.tracksQueue = null;
        DBHelper queue = new DBHelper();
        queue.doCreateDB(app);
        queue.doCreateTableTracks();
        // Second is inserted before First, yet as the tests show, pos 0 plays First (/m/a.mp3) and
        // pos 1 plays Second (/m/b.mp3).
        queue.doInsertTracks(9, "Second", "/m/b.mp3", 10000, "Bob", "B", "art9");
        queue.doInsertTracks(5, "First", "/m/a.mp3", 10000, "Ann", "A", "art5");
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
    }

    private void alive(boolean alive) {
        // commit writes synchronously, so the service sees the flag on its next call.
        app.getSharedPreferences("dj_world", 0).edit().putBoolean("isAlive", alive).commit();
    }

    private void send(String action, String extra, int value) {
        // Every action carries one int extra, pos or pause; idling afterwards delivers what the
        // service posts.
        service.onStartCommand(new Intent(action).putExtra(extra, value), 0, 1);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the player's thread to prepare and start the file, then tells whether it plays. */
    private boolean playing(String path) throws InterruptedException {
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // Waits up to about two seconds (200 × 10 ms) while the newest player is still being
        // prepared and started.
        for (int i = 0; i < 200 && (player.getState() == ShadowMediaPlayer.State.INITIALIZED
                || player.getState() == ShadowMediaPlayer.State.PREPARED); i++) {
            Thread.sleep(10);
        }
        // True only if that player holds this file and is playing.
        return player.getDataSource().equals(DataSource.toDataSource(path)) && player.isReallyPlaying();
    }

    /** The foreground notification's big view, as the notification shade shows it. */
    private View shown() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflating the big RemoteViews gives real views whose clicks fire the notification's
        // PendingIntents.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private void assertShows(String title, String artist, int playImage) {
        View view = shown();
        assertEquals(title, ((TextView) view.findViewById(R.id.tvNotiTitle)).getText().toString());
        assertEquals(artist, ((TextView) view.findViewById(R.id.tvNotiArtist)).getText().toString());
        // The play button shows btn_noti_pause while playing and btn_noti_play while paused.
        assertEquals(playImage, shadowOf(((ImageView) view.findViewById(R.id.btnNotiPlay)).getDrawable()).getCreatedFromResId());
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Null when nothing has been broadcast.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void playOneStartsTheTrackAtPosAndItsButtonsSendTheirActions() throws Exception {
        send(ConstantHelper.ACTION_PLAY_ONE, "pos", 1);
        assertTrue(playing("/m/b.mp3"));
        assertEquals(ConstantHelper.PLAYING, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertShows("Second", "Bob", R.drawable.btn_noti_pause);

        View view = shown();
        // Each notification button starts the service again: Play sends pause 1, Next sends the
        // current pos 1, and Close sends its own action.
        view.findViewById(R.id.btnNotiPlay).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(ConstantHelper.ACTION_PAUSE_ONE, sent.getAction());
        assertEquals(1, sent.getIntExtra("pause", 0));
        view.findViewById(R.id.btnNotiNext).performClick();
        sent = shadowOf(app).getNextStartedService();
        assertEquals(ConstantHelper.ACTION_NEXT_NOTI, sent.getAction());
        assertEquals(1, sent.getIntExtra("pos", 0));
        view.findViewById(R.id.btnNotiClose).performClick();
        assertEquals(ConstantHelper.ACTION_CLOSE_NOTI, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void pauseTogglesWhileTheScreenIsAliveAndResumePlays() throws Exception {
        alive(true);
        send(ConstantHelper.ACTION_PLAY_ONE, "pos", 0);
        assertTrue(playing("/m/a.mp3"));
        // With the screen alive, pause toggles: the first pauses and broadcasts PAUSE_SONG, and
        // the second resumes and broadcasts RESUME_SONG.
        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        assertEquals(ConstantHelper.PAUSED, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertFalse(playing("/m/a.mp3"));
        assertShows("First", "Ann", R.drawable.btn_noti_play);
        assertEquals(ConstantHelper.PAUSE_SONG, lastBroadcast());

        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        assertTrue(playing("/m/a.mp3"));
        assertShows("First", "Ann", R.drawable.btn_noti_pause);
        assertEquals(ConstantHelper.RESUME_SONG, lastBroadcast());

        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        // RESUME_ONE also restarts a paused player.
        send(ConstantHelper.ACTION_RESUME_ONE, "pos", 0);
        assertTrue(playing("/m/a.mp3"));
        assertShows("First", "Ann", R.drawable.btn_noti_pause);
    }

    @Test
    public void pauseStopsTheServiceWhenTheScreenIsGone() throws Exception {
        alive(false);
        send(ConstantHelper.ACTION_PLAY_ONE, "pos", 0);
        // With the screen gone, pause stops the player, leaves the foreground and stops the
        // service, and still broadcasts PAUSE_SONG.
        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        assertEquals(ConstantHelper.STOP, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(ConstantHelper.PAUSE_SONG, lastBroadcast());
    }

    @Test
    public void nextFromTheNotificationMovesOnAndStaysOnTheLastNextOnePlaysThePosSent() throws Exception {
        alive(true);
        send(ConstantHelper.ACTION_PLAY_ONE, "pos", 0);
        assertTrue(playing("/m/a.mp3"));
        // The notification's Next moves from the pos sent to the next one and releases the old
        // player, leaving it in END.
        send(ConstantHelper.ACTION_NEXT_NOTI, "pos", 0);
        assertTrue(playing("/m/b.mp3"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 2).getState());
        assertEquals(ConstantHelper.NEXT_SONG, lastBroadcast());
        assertShows("Second", "Bob", R.drawable.btn_noti_pause);
        // At the last pos, 1, Next stays on it.
        send(ConstantHelper.ACTION_NEXT_NOTI, "pos", 1);
        assertTrue(playing("/m/b.mp3"));
        assertEquals(1, MediaPlayerService.posOne);

        // Deck one's Next plays exactly the pos sent, here 0.
        send(ConstantHelper.ACTION_NEXT_ONE, "pos", 0);
        assertTrue(playing("/m/a.mp3"));
        assertShows("First", "Ann", R.drawable.btn_noti_pause);
    }

    @Test
    public void stopAndCloseEndThePlayerAndTheNotification() throws Exception {
        alive(true);
        for (String action : new String[]{ConstantHelper.ACTION_STOP_ONE, ConstantHelper.ACTION_CLOSE_NOTI}) {
            // A new service is built per action, since each run ends with the service stopped.
            service = Robolectric.buildService(MediaPlayerService.class).create().get();
            send(ConstantHelper.ACTION_PLAY_ONE, "pos", 0);
            assertTrue(playing("/m/a.mp3"));
            send(action, "pos", 0);
            assertEquals(ConstantHelper.STOP, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
            assertTrue(shadowOf(service).isForegroundStopped());
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
        // After Close, the last broadcast is ACTION_CLOSE_NOTI.
        assertEquals(ConstantHelper.ACTION_CLOSE_NOTI, lastBroadcast());
    }
}

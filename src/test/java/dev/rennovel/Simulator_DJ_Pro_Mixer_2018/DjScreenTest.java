/*
 * Drives the DJ screen through Robolectric. Decks load tracks by opening the library for a result.
 * Deck one's Play, Pause, Next and Stop go out as service intents, which the test hands to
 * MediaPlayerService itself, while deck two plays on a player the screen owns. The load and
 * deliver helpers replay Android's call order between the activities and the service, then idle
 * the main looper so posted UI updates land before the asserts. A MediaPlayer shadow records the
 * last PlaybackParams so the slider settings can be checked.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.DjSoundActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.StoreMusicActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.services.MediaPlayerService;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DJ screen from the launcher, its decks loaded from the library on the test
 * host's MediaStore, deck one played by MediaPlayerService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DjScreenTest.ShadowParamsMediaPlayer.class)
public class DjScreenTest {
    /**
     * Every media player the host creates, in creation order, so the newest is the last element.
     */
    private List<ShadowMediaPlayer> players;

    /** The host's media player, keeping the last PlaybackParams it was given. */
    @Implements(MediaPlayer.class)
    public static class ShadowParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static because the test reads it without holding the player's shadow; it keeps the
         * params from whichever player was given them last.
         */
        static PlaybackParams params;

        @Implementation
        protected void setPlaybackParams(PlaybackParams playbackParams) {
            // Only records the params; the real method is replaced, so speed and pitch never reach
            // the shadow's playback.
            params = playbackParams;
        }
    }

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work at once on the calling thread, so library and
        // queue loads are done by the time the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Fills the host's MediaStore with the four-track library, Alpha to Delta, that the loads
        // pick from.
        TestHost.mediaStore();
        players = TestHost.mediaPlayers();
    }

    @After
    public void tearDown() {
        // These static settings outlive the activity, so the maximums set in the deck-two test
        // would otherwise carry into the next test.
        DjSoundActivity.tempoNumber = 1;
        DjSoundActivity.pitchSemi = 0;
        DjSoundActivity.rate = 1;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Load on a deck, then a pick of the library's track at position, handed back in Android's
     * order: the library pauses, the screen gets the result and resumes, then the library is
     * destroyed.
     */
    private static void load(ActivityController<DjSoundActivity> controller, int loadButton, int requestCode, int type, int position) {
        DjSoundActivity dj = controller.get();
        // Load starts the library for a result; the asserts check the target, the deck's request
        // code and the type extra, which reads as 0 if absent.
        dj.findViewById(loadButton).performClick();
        ShadowActivity.IntentForResult load = shadowOf(dj).getNextStartedActivityForResult();
        assertEquals(StoreMusicActivity.class.getName(), load.intent.getComponent().getClassName());
        assertEquals(requestCode, load.requestCode);
        assertEquals(type, load.intent.getIntExtra("type", 0));
        // The DJ screen is paused before the library is created and stopped only once the library
        // is up, the order of a forward navigation on Android.
        controller.pause();
        ActivityController<StoreMusicActivity> storeController = Robolectric.buildActivity(StoreMusicActivity.class, load.intent).setup();
        controller.stop();
        idle();
        StoreMusicActivity store = storeController.get();
        AdapterView<?> list = store.findViewById(R.id.listTracks);
        // Tapping the row sets the library's result and finishes it; a null row view is enough for
        // this click.
        list.performItemClick(null, position, position);
        storeController.pause();
        // The screen restarts and receives the result before onResume, the order in which Android
        // delivers onActivityResult.
        controller.restart();
        shadowOf(dj).receiveResult(load.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        controller.resume();
        // The library is destroyed last, and the idle lets the work the screen posted while
        // handling the result run.
        storeController.stop().destroy();
        idle();
    }

    /** Hands the screen's last request to the service, as the system does. */
    private static void deliver(DjSoundActivity dj, MediaPlayerService service, String action) {
        // Takes the oldest unread started-service intent, so each click's request is consumed in
        // order; onStartCommand is then called directly with flags 0 and start id 1.
        Intent sent = shadowOf(dj).getNextStartedService();
        assertEquals(action, sent.getAction());
        service.onStartCommand(sent, 0, 1);
        idle();
    }

    @Test
    public void deckOnePlaysTheQueueThroughTheServiceAndShowsItsState() throws Exception {
        // Two tracks are queued beforehand, so picking Bravo makes a queue of three: Bravo,
        // Charlie, Delta, in the order the Next steps below show.
        DBHelper queue = new DBHelper();
        queue.doCreateDB(RuntimeEnvironment.getApplication());
        queue.doCreateTableTracks();
        queue.doInsertTracks(4, "Delta", "/m/b.mp3", 3000, "Zed", "Blue", "art10");
        queue.doInsertTracks(3, "Charlie", "/m/c.mp3", 1000, "Abe", "Gold", "art12");
        ActivityController<DjSoundActivity> controller = TestHost.djScreen();
        DjSoundActivity dj = controller.get();
        load(controller, R.id.btnLoadOne, 150, 1, 1);
        // The screen marks itself alive in the dj_world preferences, and pausing keeps the service
        // running while that flag is set.
        assertTrue(dj.getSharedPreferences("dj_world", 0).getBoolean("isAlive", false));
        assertEquals("Bravo", text(dj, R.id.tvTitleOne));
        assertEquals("Max", text(dj, R.id.tvArtistOne));
        assertEquals(3, DjSoundActivity.tracksQueue.size());

        Intent play = shadowOf(dj).getNextStartedService();
        assertEquals(ConstantHelper.ACTION_PLAY_ONE, play.getAction());
        assertEquals(0, play.getIntExtra("pos", -1));
        // Built with the play intent so create() and startCommand() act as the system starting the
        // service; pos 0 is Bravo.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1).get();
        idle();
        assertEquals(ConstantHelper.PLAYING, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertEquals("Pause", text(dj, R.id.btnPlayOne));

        dj.findViewById(R.id.btnPlayOne).performClick();
        assertEquals(1, shadowOf(dj).peekNextStartedService().getIntExtra("pause", 0));
        deliver(dj, service, ConstantHelper.ACTION_PAUSE_ONE);
        assertEquals(ConstantHelper.PAUSED, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals("Play", text(dj, R.id.btnPlayOne));
        dj.findViewById(R.id.btnPlayOne).performClick();
        deliver(dj, service, ConstantHelper.ACTION_RESUME_ONE);
        assertEquals(ConstantHelper.PLAYING, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertEquals("Pause", text(dj, R.id.btnPlayOne));

        dj.findViewById(R.id.btnNextOne).performClick();
        // Next asks for pos 1, Charlie, one past the deck's current track.
        assertEquals(1, shadowOf(dj).peekNextStartedService().getIntExtra("pos", -1));
        deliver(dj, service, ConstantHelper.ACTION_NEXT_ONE);
        assertEquals("Charlie", text(dj, R.id.tvTitleOne));
        // Next on the notification: the service moves on and the deck follows
        service.onStartCommand(new Intent(ConstantHelper.ACTION_NEXT_NOTI).putExtra("pos", 1), 0, 1);
        idle();
        // The notification sent pos 1, so the service moves to pos 2 (Delta), and the screen's
        // title and artist follow it.
        assertEquals(2, MediaPlayerService.posOne);
        assertEquals("Delta", text(dj, R.id.tvTitleOne));
        assertEquals("Zed", text(dj, R.id.tvArtistOne));

        dj.findViewById(R.id.btnStopOne).performClick();
        deliver(dj, service, ConstantHelper.ACTION_STOP_ONE);
        assertEquals(ConstantHelper.STOP, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertEquals("Play", text(dj, R.id.btnPlayOne));
        // After Stop, Play has the service build a new player for the deck's track
        dj.findViewById(R.id.btnPlayOne).performClick();
        // Play after Stop sends the deck's current pos, still 2.
        assertEquals(2, shadowOf(dj).peekNextStartedService().getIntExtra("pos", -1));
        // A fresh service stands for the system starting it again, since the old one stops itself
        // on Stop.
        deliver(dj, Robolectric.buildService(MediaPlayerService.class).create().get(), ConstantHelper.ACTION_PLAY_ONE);
        assertEquals(ConstantHelper.PLAYING, MediaPlayerService.mMediaPlayerOne.getStatePlayer());
        assertEquals("Pause", text(dj, R.id.btnPlayOne));
    }

    @Test
    public void deckTwoPlaysItsOwnPlayerWithTheControlsSet() throws Exception {
        ActivityController<DjSoundActivity> controller = TestHost.djScreen();
        DjSoundActivity dj = controller.get();
        SeekBar tempo = dj.findViewById(R.id.sbTempo);
        tempo.setProgress(tempo.getMax());
        SeekBar pitch = dj.findViewById(R.id.sbPitch);
        pitch.setProgress(pitch.getMax());
        ((SeekBar) dj.findViewById(R.id.sbRate)).setProgress(100);
        assertArrayEquals(new float[]{2f, 12f, 1.5f}, new float[]{DjSoundActivity.tempoNumber, DjSoundActivity.pitchSemi, DjSoundActivity.rate}, 1e-6f);

        load(controller, R.id.btnLoadTwo, 160, 2, 3);
        assertEquals("Delta", text(dj, R.id.tvTitleTwo));
        assertEquals("Zed", text(dj, R.id.tvArtistTwo));
        // Deck two's player is the newest one; its playback starts off the test thread, so the
        // loop waits up to about two seconds (200 tries of 10 ms).
        ShadowMediaPlayer player = players.get(players.size() - 1);
        for (int i = 0; i < 200 && !player.isReallyPlaying(); i++) {
            Thread.sleep(10);
        }
        assertTrue(player.isReallyPlaying());
        // Speed and pitch are both 3, that is 2 × 1.5: tempo 2 and twelve semitones (one octave, a
        // factor of 2), each multiplied by rate 1.5.
        assertEquals(3f, ShadowParamsMediaPlayer.params.getSpeed(), 1e-6f);
        assertEquals(3f, ShadowParamsMediaPlayer.params.getPitch(), 1e-6f);
        // Deck two never goes through the service.
        assertNull(shadowOf(dj).getNextStartedService());

        dj.findViewById(R.id.btnPlayTwo).performClick();
        assertFalse(player.isReallyPlaying());
        assertEquals("Play", text(dj, R.id.btnPlayTwo));
        dj.findViewById(R.id.btnPlayTwo).performClick();
        assertTrue(player.isReallyPlaying());

        assertTrue(dj.getSharedPreferences("dj_world", 0).getBoolean("isAlive", false));
        // Destroying the screen clears isAlive and releases deck two's player, leaving it in END.
        controller.pause().stop().destroy();
        assertFalse(dj.getSharedPreferences("dj_world", 0).getBoolean("isAlive", true));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void anEmptyDeckToastsAndTheScreenAsksOnceToReadStorage() throws Exception {
        DjSoundActivity dj = TestHost.djScreen().get();
        // Without the storage permission, the screen asks for READ_EXTERNAL_STORAGE when it is
        // created.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(dj).getLastRequestedPermission().requestedPermissions);
        // Play on an unloaded deck only toasts and starts no service.
        dj.findViewById(R.id.btnPlayOne).performClick();
        assertEquals("Load a track on this deck first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dj.findViewById(R.id.btnPlayTwo).performClick();
        assertEquals("Load a track on this deck first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dj).getNextStartedService());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, a new screen asks for nothing.
        assertNull(shadowOf(TestHost.djScreen().get()).getLastRequestedPermission());
    }
}

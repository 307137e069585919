/*
 * Stand-in for the SoundTouch stream player, which no registry serves: the platform's
 * android.media.MediaPlayer plays the file, with tempo, pitch and rate set as PlaybackParams.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.soundtouch;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;

import java.io.IOException;

/**
 * run() prepares the file on its thread and begins playing when start() came first. The state is
 * PAUSED until start(), then PLAYING, PAUSED or STOP; a stopped player stays stopped.
 */
public class SoundStreamAudioPlayer implements Runnable {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final float tempo, pitchSemi;
    private float rate = 1;
    private volatile int state = ConstantHelper.PAUSED;
    private boolean prepared;

    public SoundStreamAudioPlayer(int id, String fileName, float tempo, float pitchSemi) throws IOException {
        this.tempo = tempo;
        this.pitchSemi = pitchSemi;
        mediaPlayer.setDataSource(fileName);
    }

    @Override
    public void run() {
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("SoundStreamAudioPlayer", "prepare", e);
            stop();
            return;
        }
        synchronized (this) {
            prepared = state != ConstantHelper.STOP;
            if (state == ConstantHelper.PLAYING) {
                play();
            }
        }
    }

    public synchronized void start() {
        if (state == ConstantHelper.STOP) {
            return;
        }
        state = ConstantHelper.PLAYING;
        if (prepared) {
            play();
        }
    }

    public synchronized void pause() {
        if (state == ConstantHelper.PLAYING) {
            state = ConstantHelper.PAUSED;
            if (prepared) {
                mediaPlayer.pause();
            }
        }
    }

    public synchronized void stop() {
        if (state == ConstantHelper.STOP) {
            return;
        }
        if (prepared) {
            mediaPlayer.stop();
        }
        state = ConstantHelper.STOP;
        prepared = false;
        mediaPlayer.release();
    }

    public synchronized void setRate(float rate) {
        this.rate = rate;
        if (prepared && state == ConstantHelper.PLAYING) {
            play();
        }
    }

    public int getStatePlayer() {
        return state;
    }

    private void play() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams()
                    .setSpeed(tempo * rate)
                    .setPitch((float) Math.pow(2, pitchSemi / 12f) * rate));
        }
        mediaPlayer.start();
    }
}

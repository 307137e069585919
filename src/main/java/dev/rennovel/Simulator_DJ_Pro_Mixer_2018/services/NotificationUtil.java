/*
 * Turns deck one's current track into an ongoing notification whose three buttons send intents
 * back to MediaPlayerService. The constructor makes both custom views and, on Android O and later,
 * the channel. Each showNotification call rewrites titles and button intents on those same view
 * objects and builds a new Notification from them, so images the service set on the views
 * beforehand carry over.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.models.MyTracks;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;

/**
 * Builds deck one's notification on a big and a small view. MediaPlayerService sets the play or
 * pause image on both views before each showNotification.
 */
public class NotificationUtil {
    /**
     * Every notification is built on this channel, so it must match the id created in the
     * constructor.
     */
    private static final String CHANNEL_ID = "dj_player";
    public RemoteViews bigViews, smallViews;
    public int mNotificationId = 101;
    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
        bigViews = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        smallViews = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public Notification showNotification(MyTracks track, int pos) {
        // Request codes 1 to 3 keep the three PendingIntents apart, and FLAG_UPDATE_CURRENT swaps
        // in the new extras, so next carries the latest pos. The play button sends the same pause
        // intent DjSoundActivity sends for deck one.
        PendingIntent play = serviceIntent(1, new Intent(ConstantHelper.ACTION_PAUSE_ONE).putExtra("pause", 1));
        PendingIntent next = serviceIntent(2, new Intent(ConstantHelper.ACTION_NEXT_NOTI).putExtra("pos", pos));
        PendingIntent close = serviceIntent(3, new Intent(ConstantHelper.ACTION_CLOSE_NOTI));
        for (RemoteViews views : new RemoteViews[]{bigViews, smallViews}) {
            views.setTextViewText(R.id.tvNotiTitle, track.getTitle());
            views.setTextViewText(R.id.tvNotiArtist, track.getArtist());
            views.setOnClickPendingIntent(R.id.btnNotiPlay, play);
            views.setOnClickPendingIntent(R.id.btnNotiNext, next);
            views.setOnClickPendingIntent(R.id.btnNotiClose, close);
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_store_music_white)
                .setContentTitle(track.getTitle())
                .setContentText(track.getArtist())
                .setCustomContentView(smallViews)
                .setCustomBigContentView(bigViews)
                .setOngoing(true)
                .build();
    }

    private PendingIntent serviceIntent(int requestCode, Intent intent) {
        // Setting the class makes each intent explicit, so it reaches the service by class, not by
        // action alone.
        intent.setClass(context, MediaPlayerService.class);
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

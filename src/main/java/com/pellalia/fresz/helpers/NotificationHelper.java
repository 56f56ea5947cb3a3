package com.pellalia.fresz.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pellalia.fresz.R;
import com.pellalia.fresz.activity.MainActivity;
import com.pellalia.fresz.core.Station;
import com.pellalia.fresz.manager.Contextor;

/**
 * Posts or updates the playback notification: the station's name and, when known, the song.
 * A tap on it opens the app. The media session parameter is unused: the app keeps none, and its
 * callers pass null.
 */
public final class NotificationHelper {

    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    public static void update(Station station, int stationID, String stationMetadata, MediaSessionCompat session) {
        Context context = Contextor.getInstance().getContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getActivity(context, stationID,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_radio)
                .setContentTitle(station.getStationName())
                .setContentText(stationMetadata)
                .setContentIntent(open);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}

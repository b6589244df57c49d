/*
 * Each method makes one Android framework call and keeps no state. The methods cover
 * render-process crash checks, receiver registration with an explicit export flag, MediaPlayer
 * seeks in four sync modes, audio focus requests and release, and one low-importance notification
 * channel kept under a fixed id.
 */
package ads.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.webkit.RenderProcessGoneDetail;

public abstract class ApiCompat {

    /**
     * Calls didCrash and discards the answer; ControllerWebViewClient calls didCrash itself to
     * read it.
     */
    public static void checkRenderCrash(RenderProcessGoneDetail detail) {
        detail.didCrash();
    }

    /**
     * RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver.
     */
    public static void registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the system.
     */
    public static void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * seekTo(long, int) reads the position in milliseconds. This mode lands on the sync frame
     * nearest to that position, before or after it.
     */
    public static void seekToClosestSync(MediaPlayer mediaPlayer, long timeUs) {
        mediaPlayer.seekTo(timeUs, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    /**
     * SEEK_CLOSEST lands on the frame nearest the position, even when that frame is not a sync
     * frame.
     */
    public static void seekToClosest(MediaPlayer mediaPlayer, long timeUs) {
        mediaPlayer.seekTo(timeUs, MediaPlayer.SEEK_CLOSEST);
    }

    /**
     * Lands on the last sync frame at or before the position.
     */
    public static void seekToPreviousSync(MediaPlayer mediaPlayer, long timeUs) {
        mediaPlayer.seekTo(timeUs, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    /**
     * Lands on the first sync frame at or after the position.
     */
    public static void seekToNextSync(MediaPlayer mediaPlayer, long timeUs) {
        mediaPlayer.seekTo(timeUs, MediaPlayer.SEEK_NEXT_SYNC);
    }

    /**
     * The new builder starts with every setting of the given request copied.
     */
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilderFrom(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static void abandonFocusRequest(AudioManager context, AudioFocusRequest audioFocusRequest) {
        context.abandonAudioFocusRequest(audioFocusRequest);
    }

    /**
     * Takes effect only if called before the channel is created through NotificationManager.
     */
    public static void hideBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    /**
     * Only builds the channel object, so it must still be passed to
     * NotificationManager.createNotificationChannel. Its id must match the one
     * getOfflineNotificationChannel looks up.
     */
    public static NotificationChannel createOfflineNotificationChannel() {
        return new NotificationChannel(
                "offline_notification_channel",
                "AdMob Offline Notifications",
                NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Returns null when no channel with this id has been created.
     */
    public static NotificationChannel getOfflineNotificationChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    public static void noOp() {}
}

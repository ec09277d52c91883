/*
 * Cleans up MainActivity's current MediaPlayer when it finishes playing and tells Flutter over the
 * voice channel which message finished.
 */
package app.push;

import android.media.MediaPlayer;

import io.flutter.plugin.common.MethodChannel;

import com.norraria.lianxin.sadhoqehkh.MainActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;


public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public PlaybackCompletionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MainActivity mainActivity = this.activity;
        // Only the player the activity still holds is handled, so a late callback from a replaced
        // player cannot clear the newer player's state. The message id is read before audioTag is
        // reset to an empty string.
        if (mainActivity.mediaPlayer == mediaPlayer) {
            String messageId = mainActivity.audioTag;
            mainActivity.mediaPlayer = null;
            mainActivity.audioTag = "";
            try {
                // Release errors are ignored so that the notification below still goes out.
                mediaPlayer.release();
            } catch (Throwable th) {
            }
            MethodChannel channel = mainActivity.voiceChannel;
            // With no voice channel, the cleanup still happens but Flutter is not told.
            if (channel != null) {
                channel.invokeMethod("playbackCompleted", MapsKt.mapOf(new Pair("messageId", messageId)), null);
            }
        }
    }
}

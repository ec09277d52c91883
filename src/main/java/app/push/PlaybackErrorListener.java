/*
 * Handles a MediaPlayer error for MainActivity's current player the same way completion is
 * handled, but reports playbackFailed to Flutter together with the message id.
 */
package app.push;

import android.media.MediaPlayer;

import io.flutter.plugin.common.MethodChannel;

import com.norraria.lianxin.sadhoqehkh.MainActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;


public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;

    public PlaybackErrorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MainActivity mainActivity = this.activity;
        // A player that is no longer current is ignored, leaving the activity's state alone.
        if (mainActivity.mediaPlayer == mediaPlayer) {
            String messageId = mainActivity.audioTag;
            mainActivity.mediaPlayer = null;
            mainActivity.audioTag = "";
            try {
                mediaPlayer.release();
            } catch (Throwable th) {
            }
            MethodChannel channel = mainActivity.voiceChannel;
            if (channel != null) {
                channel.invokeMethod("playbackFailed", MapsKt.mapOf(new Pair("messageId", messageId)), null);
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener; this also holds for a stale player.
        return true;
    }
}

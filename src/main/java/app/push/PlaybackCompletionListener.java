package app.push;

import android.media.MediaPlayer;

import collections.MapUtils;

import com.norraria.lianxin.sadhoqehkh.MainActivity;

import lazy.IntPair;

import messaging.MethodSender;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public PlaybackCompletionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MainActivity mainActivity = this.activity;
        // Only the player the activity currently holds is handled, so a late callback from a
        // replaced player cannot clear the newer one.
        if (mainActivity.mediaPlayer == mediaPlayer) {
            // The tag is read before it is reset, so the event still names the finished message.
            String str = mainActivity.audioTag;
            mainActivity.mediaPlayer = null;
            mainActivity.audioTag = "";
            try {
                mediaPlayer.release();
            } catch (Throwable th) {
                com.bumptech.glide.e_2.f(th);
            }
            MethodSender channel = mainActivity.voiceChannel;
            if (channel != null) {
                channel.invokeMethod("playbackCompleted", MapUtils.mapOf(new IntPair("messageId", str)), null);
            }
        }
    }
}

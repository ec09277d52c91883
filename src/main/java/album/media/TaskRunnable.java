/*
 * Runnable that hands one boolean to a target chosen by mode. Mode 0 finishes a MediaTranscoder, 1
 * answers a pending Flutter result, 2 posts a skip-silence change to a player, and any other mode
 * answers a MethodChannel.Result.
 */
package album.media;

import io.flutter.plugin.common.MethodChannel;

public final class TaskRunnable implements Runnable {

    public final int mode;

    public final Object target;

    public final boolean flag;

    public TaskRunnable(Object target, int mode, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((MediaTranscoder) target).finish(flag, null);
                break;
            case 1:
                // A null pending result means there is no one to answer, so the flag is dropped.
                MethodChannel.Result pendingResult = ((com.mr.flutter.plugin.filepicker.b_2) target).i;
                if (pendingResult != null) {
                    pendingResult.success(Boolean.valueOf(flag));
                    break;
                }
                break;
            case 2:
                androidx.media3.exoplayer.z_2 holder = ((E1.J_2) target).b;
                androidx.media3.exoplayer.E_2 player = holder.a;
                // The event is sent only when flag differs from the held value, so repeating the
                // same flag sends nothing.
                if (player.t0 != flag) {
                    player.t0 = flag;
                    player.n.e(androidx.media3.common.Player.EVENT_SKIP_SILENCE_ENABLED_CHANGED, new androidx.media3.exoplayer.s_2(flag, 2));
                    break;
                }
                break;
            default:
                // Any mode other than 0 to 2 needs target to be a MethodChannel.Result, or the
                // cast throws.
                MethodChannel.Result callback = (MethodChannel.Result) target;
                callback.success(Boolean.valueOf(flag));
                break;
        }
    }
}

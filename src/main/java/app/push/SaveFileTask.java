/*
 * Saves a file in the background through MainActivity.saveToMediaStore and posts the outcome to
 * the UI thread, where it answers the Flutter result.
 */
package app.push;

import album.media.TaskRunnable;

import io.flutter.plugin.common.MethodChannel;

import com.norraria.lianxin.sadhoqehkh.MainActivity;

import kotlin.jvm.functions.Function0;

import java.io.File;

import kotlin.Unit;

public final class SaveFileTask implements Function0 {
    public final MainActivity activity;
    public final File file;
    public final String fileName;
    public final boolean isMedia;
    public final boolean isVideo;
    public final MethodChannel.Result callback;

    public SaveFileTask(MainActivity activity, File file, String fileName, boolean isMedia, boolean isVideo, MethodChannel.Result callback) {
        this.activity = activity;
        this.file = file;
        this.fileName = fileName;
        this.isMedia = isMedia;
        this.isVideo = isVideo;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        final MainActivity activity = this.activity;
        final File file = this.file;
        final String fileName = this.fileName;
        final boolean isMedia = this.isMedia;
        final boolean isVideo = this.isVideo;
        MethodChannel.Result mediaCallback = this.callback;
        try {
            // isMedia and isVideo are passed straight through, and the returned boolean is
            // forwarded unchanged to TaskRunnable with code 3.
            boolean saved = activity.saveToMediaStore(file, fileName, isMedia, isVideo);
            activity.runOnUiThread(new TaskRunnable(mediaCallback, 3, saved));
        } catch (Throwable th) {
            // Any throwable, including one thrown by saveToMediaStore, goes to FailureReporter
            // with kind 0, which answers save_failed with the exception message.
            activity.runOnUiThread(new FailureReporter(mediaCallback, th, 0));
        }
        return Unit.INSTANCE;
    }
}

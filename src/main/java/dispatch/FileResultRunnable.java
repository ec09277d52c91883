/*
 * Delivers a background task's output path to Dart from the thread this runnable is posted to.
 */
package dispatch;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * Answers the callback on the UI thread with the path of the file a background task wrote. Kind 14
 * is the video cover's reply.
 */
public final class FileResultRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result callback;
    public final File file;

    public FileResultRunnable(int kind, MethodChannel.Result callback, File file) {
        this.kind = kind;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run() {
        // getAbsolutePath gives a full path even when file was built from a relative one.
        callback.success(file.getAbsolutePath());
    }
}

/*
 * Holds a Flutter MethodChannel.Result so that a Runnable can answer it later; run replies with
 * the error code file_open_failed, a fixed message and null details.
 */
package report;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers the callback on the UI thread with an error. Kind 3 is a file that could not be opened.
 */
public final class ErrorResultRunnable implements Runnable {
    public final MethodChannel.Result callback;
    public final int kind;

    public ErrorResultRunnable(MethodChannel.Result callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        callback.error("file_open_failed", "文件打开失败", null);
    }
}

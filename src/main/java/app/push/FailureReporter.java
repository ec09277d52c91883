/*
 * Reports a background failure to a Flutter method-channel result when run; SaveFileTask posts it
 * with kind 0 and ThumbnailTask with kind 1, both on the UI thread.
 */
package app.push;

import io.flutter.plugin.common.MethodChannel;

public final class FailureReporter implements Runnable {
    public final int kind;
    public final MethodChannel.Result callback;
    public final Throwable error;

    public FailureReporter(MethodChannel.Result callback, Throwable error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Throwable error = this.error;
        MethodChannel.Result callback = this.callback;
        // Kind 0 reports save_failed and every other kind reports thumbnail_failed; in both
        // branches a throwable with a null message falls back to a fixed text, so the error
        // message passed on is never null.
        switch (kind) {
            case 0: {
                String message = error.getMessage();
                if (message == null) {
                    message = "文件保存失败";
                }
                callback.error("save_failed", message, null);
                return;
            }
            default: {
                String message = error.getMessage();
                if (message == null) {
                    message = "视频封面生成失败";
                }
                callback.error("thumbnail_failed", message, null);
                return;
            }
        }
    }
}

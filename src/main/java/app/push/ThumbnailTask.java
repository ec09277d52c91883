/*
 * Builds a cover image for a video in the background. It checks both paths through MainActivity,
 * calls createVideoThumbnail, and posts either the output file or a thumbnail_failed error to the
 * UI thread.
 */
package app.push;

import io.flutter.plugin.common.MethodChannel;

import com.norraria.lianxin.sadhoqehkh.MainActivity;

import dispatch.FileResultRunnable;

import kotlin.jvm.functions.Function0;

import java.io.File;

import kotlin.Unit;

public final class ThumbnailTask implements Function0 {
    public final MainActivity activity;
    public final String videoPath;
    public final String coverPath;
    public final int width;
    public final int height;
    public final int quality;
    public final MethodChannel.Result callback;

    public ThumbnailTask(MainActivity activity, String videoPath, String coverPath, int width, int height, int quality, MethodChannel.Result callback) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        final MainActivity activity = this.activity;
        final String videoPath = this.videoPath;
        final String coverPath = this.coverPath;
        final int width = this.width;
        final int height = this.height;
        final int quality = this.quality;
        MethodChannel.Result mediaCallback = this.callback;
        try {
            // A null from resolveAllowedFile means the video path is rejected; the exception's
            // message then becomes the error text sent to Flutter.
            File file = activity.resolveAllowedFile(videoPath);
            if (file == null) {
                throw new IllegalArgumentException("视频文件不在应用可读目录");
            }
            // The cover path is checked separately, through resolveThumbnailFile, before any
            // thumbnail work starts.
            File output = activity.resolveThumbnailFile(coverPath);
            if (output == null) {
                throw new IllegalArgumentException("封面输出路径不在应用支持目录");
            }
            // width, height and quality are passed on unchanged; no range is checked here.
            MainActivity.createVideoThumbnail(file, output, width, height, quality);
            activity.runOnUiThread(new FileResultRunnable(14, mediaCallback, output));
        } catch (Throwable th) {
            // FailureReporter with kind 1 reports thumbnail_failed and uses a fixed fallback text
            // if the throwable has no message.
            activity.runOnUiThread(new FailureReporter(mediaCallback, th, 1));
        }
        return Unit.INSTANCE;
    }
}

/*
 * Runs on the UI thread to hand a shared file to another app and report the outcome to Dart once,
 * either success or error.
 */
package com.tencent.qcloud.tim.push.components;

import android.content.Intent;
import android.net.Uri;

import com.norraria.lianxin.sadhoqehkh.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import report.ErrorResultRunnable;

/**
 * The file opener's step on the UI thread (the shrinker placed it in this package): it offers the
 * shared copy to a viewer with a read grant and answers true. When no viewer can be started the
 * copy is deleted and the error is answered.
 */
public final class OpenFileRunnable implements Runnable {
    public final MainActivity activity;
    public final File copy;
    public final MethodChannel.Result callback;
    public final Uri uri;
    public final String mimeType;
    public final String fileName;

    public OpenFileRunnable(MainActivity activity, File copy, MethodChannel.Result callback, Uri uri, String mimeType, String fileName) {
        this.activity = activity;
        this.copy = copy;
        this.callback = callback;
        this.uri = uri;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        // The read grant lets the receiving app read uri for this intent only; EXTRA_TITLE carries
        // the display name.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimeType)
                .putExtra(Intent.EXTRA_TITLE, fileName)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            callback.success(true);
        } catch (RuntimeException e) {
            // The copy is removed only on failure; after a successful start it stays for the
            // viewer to read.
            copy.delete();
            // The error runnable is run inline rather than posted, since this already runs on the
            // UI thread.
            new ErrorResultRunnable(callback, 3).run();
        }
    }
}

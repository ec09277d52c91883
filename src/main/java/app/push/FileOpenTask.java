/*
 * Runs off the main thread as a Function0. On success it hands the copy, its Uri, the MIME type
 * and the original name to OpenFileRunnable on the UI thread. On any failure it posts
 * ErrorResultRunnable with code 3 instead, so each run posts one of the two runnables.
 */
package app.push;

import android.net.Uri;

import androidx.core.content.FileProvider;

import io.flutter.plugin.common.MethodChannel;

import com.norraria.lianxin.sadhoqehkh.MainActivity;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import kotlin.Unit;

import report.ErrorResultRunnable;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.text.StringsKt;

/**
 * 将待分享的文件复制到缓存目录下的 clipboard_share 子目录，再通过 FileProvider 生成 content:// Uri，
 * 随后回到主线程继续处理。复制或生成 Uri 失败时删除已创建的副本并回报错误；原始文件不会被改动。
 */
public final class FileOpenTask implements Function0 {
    public final MainActivity activity;
    public final String fileName;
    public final File sourceFile;
    public final MethodChannel.Result callback;
    public final String mimeType;

    public FileOpenTask(MainActivity activity, String fileName, File sourceFile, MethodChannel.Result callback, String mimeType) {
        this.activity = activity;
        this.fileName = fileName;
        this.sourceFile = sourceFile;
        this.callback = callback;
        this.mimeType = mimeType;
    }

    @Override
    public final Object invoke() {
        final MainActivity activity = this.activity;
        final String fileName = this.fileName;
        final File sourceFile = this.sourceFile;
        MethodChannel.Result mediaCallback = this.callback;
        final String mimeType = this.mimeType;
        File output = null;
        try {
            File shareDir = new File(activity.getCacheDir(), "clipboard_share");
            // An existing directory is reused; if it is missing and cannot be created, the
            // IllegalStateException goes to the catch block, where output is still null, so
            // nothing is deleted.
            if (!shareDir.exists() && !shareDir.mkdirs()) {
                throw new IllegalStateException("Unable to create share directory");
            }

            // The extension is the text after the last dot, or empty if there is none. For
            // timestamp 12345, report.final.pdf gives extension pdf and base report.final, so the
            // copy is report.final_12345.pdf; notes gives notes_12345; a trailing dot as in a.
            // gives an empty extension and a._12345.
            String extension = StringsKt.substringAfterLast(fileName, '.', "");
            String baseName = extension.length() == 0 ? fileName : StringsKt.removeSuffix(fileName, "." + extension);
            // 追加时间戳，避免缓存目录中的同名文件相互覆盖。
            long timestamp = System.currentTimeMillis();
            String targetName = extension.length() == 0
                    ? baseName + "_" + timestamp
                    : baseName + "_" + timestamp + "." + extension;
            output = new File(shareDir, targetName);

            // Both streams are closed on success and on failure; if closing also fails,
            // closeFinally keeps the copy exception as the primary one.
            FileInputStream input = new FileInputStream(sourceFile);
            try {
                FileOutputStream stream = new FileOutputStream(output);
                try {
                    ByteStreamsKt.copyTo(input, stream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    stream.flush();
                    // flush and sync force the bytes to storage before the copy is exposed through
                    // a Uri.
                    stream.getFD().sync();
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th_copy) {
                        CloseableKt.closeFinally(stream, th);
                        throw th_copy;
                    }
                }
                stream.close();
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th_copy) {
                    CloseableKt.closeFinally(input, th);
                    throw th_copy;
                }
            }
            input.close();
            // 通过 FileProvider 为副本生成 content:// Uri。
            Uri shareUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".clipboard.files", output);

            // 切回主线程继续处理。
            activity.runOnUiThread(new com.tencent.qcloud.tim.push.components.OpenFileRunnable(activity, output, mediaCallback, shareUri, mimeType, fileName));
        } catch (Throwable th) {
            // Deletes the copy whether it was partly or fully written; output is only non-null
            // once the target name has been chosen.
            if (output != null) {
                output.delete();
            }
            activity.runOnUiThread(new ErrorResultRunnable(mediaCallback, 3));
        }
        return Unit.INSTANCE;
    }
}

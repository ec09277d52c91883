/*
 * Coroutine body that decodes one thumbnail and records the outcome on its ThumbnailLoader, then
 * returns the same CompressionResult to whoever awaits it. Cancellation is checked twice: through
 * the scope's Job before decoding, and through the CancellationSignal after a failed decode.
 */
package album.media;

import android.net.Uri;
import android.os.CancellationSignal;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType;

/**
 * Decodes a thumbnail for uri and sorts the outcome. A bitmap is put in memoryCache under key, a
 * failure adds key to loadingKeys, and a skipped result changes neither.
 */
public final class QueryMediaContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * invokeSuspend casts this to a CoroutineScope to reach the Job, so it must be set. create
     * sets it before invoke runs the body.
     */
    public Object scope;

    public final ThumbnailLoader loader;

    public final String key;

    public final Uri uri;

    public final ElneTiaMediaType mediaType;

    public final CancellationSignal cancellationSignal;

    public QueryMediaContinuation(ThumbnailLoader loader, String key, Uri uri, ElneTiaMediaType mediaType, CancellationSignal cancellationSignal, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.loader = loader;
        this.key = key;
        this.uri = uri;
        this.mediaType = mediaType;
        this.cancellationSignal = cancellationSignal;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation completion) {
        QueryMediaContinuation queryMediaContinuation = new QueryMediaContinuation(this.loader, this.key, this.uri, this.mediaType, this.cancellationSignal, completion);
        queryMediaContinuation.scope = scope;
        return queryMediaContinuation;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        return ((QueryMediaContinuation) create((kotlinx.coroutines.CoroutineScope) scopeArg, (kotlin.coroutines.Continuation) completionArg)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CompressionSkipped failed = CompressionSkipped.failed;
        CompressionSkipped skipped = CompressionSkipped.skipped;
        kotlin.ResultKt.throwOnFailure(result);
        // A context without a Job skips this check and goes on to decode.
        kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) ((kotlinx.coroutines.CoroutineScope) this.scope).getCoroutineContext()
                .get(kotlinx.coroutines.Job.Key);
        // Give up when the surrounding job is no longer active
        if (job != null ? !job.isActive() : false) {
            return skipped;
        }
        ThumbnailLoader thumbnailLoader = this.loader;
        Uri uri = this.uri;
        ElneTiaMediaType elneTiaMediaType = this.mediaType;
        CancellationSignal cancellationSignal = this.cancellationSignal;
        Object outcome;
        // Every Throwable from the decode, cancellation included, becomes a failure value instead
        // of escaping.
        try {
            outcome = thumbnailLoader.decodeThumbnail(uri, elneTiaMediaType, cancellationSignal);
        } catch (Throwable th) {
            outcome = kotlin.ResultKt.createFailure(th);
        }
        CancellationSignal signal = this.cancellationSignal;
        // A failure becomes skipped when the signal was cancelled and failed otherwise. A
        // cancelled decode therefore never adds its key to loadingKeys.
        if (outcome instanceof kotlin.Result.Failure) {
            if (signal.isCanceled()) {
                outcome = skipped;
            } else {
                outcome = failed;
            }
        }
        // Any outcome that did not fail is cast to CompressionResult, so decodeThumbnail has to
        // return one.
        CompressionResult compressionResult = (CompressionResult) outcome;
        ThumbnailLoader thumbnailLoader2 = this.loader;
        String str = this.key;
        // For example, a decode that throws while the signal is not cancelled becomes failed and
        // adds key to loadingKeys. The same throw after a cancel becomes skipped and touches
        // neither collection.
        if (compressionResult instanceof BitmapCompressionResult) {
            thumbnailLoader2.memoryCache.put(str, ((BitmapCompressionResult) compressionResult).bitmap);
        } else if (compressionResult.equals(failed)) {
            thumbnailLoader2.loadingKeys.add(str);
        }
        // The caller gets the same result that was recorded, including skipped when the job was
        // already inactive.
        return compressionResult;
    }
}

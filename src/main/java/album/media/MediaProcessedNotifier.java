/*
 * Coroutine body that calls onMediaProcessed on an optional listener and returns at once. It
 * carries no model and no progress value.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class MediaProcessedNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener listener;

    public MediaProcessedNotifier(ElneTiaMediaProcessListener elneTiaMediaProcessListener, Continuation continuation) {
        super(2, continuation);
        this.listener = elneTiaMediaProcessListener;
    }

    /**
     * Ignores the scope argument and returns a new instance that holds the same listener on the
     * given continuation.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MediaProcessedNotifier(this.listener, continuation);
    }

    /**
     * Builds a fresh instance through create and runs it with Unit, so throwOnFailure sees no
     * failure on this path.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MediaProcessedNotifier) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        ElneTiaMediaProcessListener elneTiaMediaProcessListener = this.listener;
        if (elneTiaMediaProcessListener != null) {
            elneTiaMediaProcessListener.onMediaProcessed();
            return Unit.INSTANCE;
        }
        // A null listener means no callback, and the body returns null instead of Unit.
        return null;
    }
}

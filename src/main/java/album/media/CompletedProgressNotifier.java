/*
 * Coroutine body that reports progress 1.0, with the flag true, for one media model to a listener
 * if there is one. It finishes without suspending.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class CompletedProgressNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener listener;
    public final AlbumMediaModel model;

    public CompletedProgressNotifier(ElneTiaMediaProcessListener elneTiaMediaProcessListener, AlbumMediaModel albumMediaModel, Continuation continuation) {
        super(2, continuation);
        this.listener = elneTiaMediaProcessListener;
        this.model = albumMediaModel;
    }

    /**
     * Ignores the scope argument and returns a fresh instance that has the same listener and model
     * on the given continuation.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CompletedProgressNotifier(this.listener, this.model, continuation);
    }

    /**
     * Runs a new instance from create with Unit as the resume value, so throwOnFailure cannot
     * throw on this path.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CompletedProgressNotifier) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        ElneTiaMediaProcessListener elneTiaMediaProcessListener = this.listener;
        if (elneTiaMediaProcessListener != null) {
            elneTiaMediaProcessListener.onMediaProcessing(this.model, 1.0f, true);
            return Unit.INSTANCE;
        }
        // With no listener, nothing is reported and the body returns null instead of Unit.
        return null;
    }
}

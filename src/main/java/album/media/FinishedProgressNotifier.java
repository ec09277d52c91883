/*
 * Coroutine body that hands progress 1.0, with the flag true, for one media model to an optional
 * listener. Its behavior matches CompletedProgressNotifier and FullProgressNotifier.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class FinishedProgressNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElneTiaMediaProcessListener listener;
    public final AlbumMediaModel model;

    public FinishedProgressNotifier(ElneTiaMediaProcessListener elneTiaMediaProcessListener, AlbumMediaModel albumMediaModel, Continuation continuation) {
        super(2, continuation);
        this.listener = elneTiaMediaProcessListener;
        this.model = albumMediaModel;
    }

    /**
     * Drops the scope argument and builds a new instance that has the same listener and model,
     * bound to the given continuation.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FinishedProgressNotifier(this.listener, this.model, continuation);
    }

    /**
     * Creates a fresh instance through create and runs it with Unit, so the throwOnFailure check
     * always passes on this path.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FinishedProgressNotifier) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        ElneTiaMediaProcessListener elneTiaMediaProcessListener = this.listener;
        if (elneTiaMediaProcessListener != null) {
            elneTiaMediaProcessListener.onMediaProcessing(this.model, 1.0f, true);
            return Unit.INSTANCE;
        }
        // Without a listener, the body reports nothing and returns null instead of Unit.
        return null;
    }
}

/*
 * Coroutine body that reports one model's progress as 1.0 with the flag false to an optional
 * listener.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

public final class MediaProcessFullProgress extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final ElneTiaMediaProcessListener listener;

    public final AlbumMediaModel model;

    public MediaProcessFullProgress(ElneTiaMediaProcessListener listener, AlbumMediaModel model, kotlin.coroutines.Continuation completion) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, completion);
        this.listener = listener;
        this.model = model;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // invoke always runs a copy made here with the same listener and model, not this instance.
        return new MediaProcessFullProgress(this.listener, this.model, completion);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) completionArg;
        return ((MediaProcessFullProgress) create(scope, completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown before the listener is touched.
        kotlin.ResultKt.throwOnFailure(result);
        ElneTiaMediaProcessListener listener = this.listener;
        if (listener != null) {
            listener.onMediaProcessing(this.model, 1.0f, false);
            return kotlin.Unit.INSTANCE;
        }
        // With no listener nothing is reported, and the body completes with null instead of Unit.
        return null;
    }
}

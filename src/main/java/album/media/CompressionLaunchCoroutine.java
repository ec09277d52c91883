package album.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;
import io.trtc.tuikit.albumpickercore.api.CompressQuality;

import continuation.Continuation;
import coroutine.SuspendLambda;
import functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import lazy.Unit;
import scheduling.DefaultIoScheduler;
import scheduling.DefaultScheduler;

/**
 * Builds a ChannelProcessLambda from the channel, quality, target short side and listener, and
 * passes it with DefaultIoScheduler and the scope given at creation.
 */
public final class CompressionLaunchCoroutine extends SuspendLambda implements Function2 {
    public Object scope;
    public final kotlinx.coroutines.channels.i_2 channel;
    public final MediaCompressor owner;
    public final ElneTiaMediaProcessListener listener;
    public final CompressQuality quality;
    public final int targetShortSide;

    public CompressionLaunchCoroutine(MediaCompressor mediaCompressor, kotlinx.coroutines.channels.i_2 channel, CompressQuality compressQuality, int targetShortSide, ElneTiaMediaProcessListener elneTiaMediaProcessListener, Continuation continuation) {
        super(2, continuation);
        this.owner = mediaCompressor;
        this.channel = channel;
        this.quality = compressQuality;
        this.targetShortSide = targetShortSide;
        this.listener = elneTiaMediaProcessListener;
    }

    @Override
    public final Continuation create(Object scopeObject, Continuation continuation) {
        CompressionLaunchCoroutine compressionLaunchCoroutine = new CompressionLaunchCoroutine(this.owner, this.channel, this.quality, this.targetShortSide, this.listener, continuation);
        // scope is set only here. An instance that did not come from create has a null scope when
        // invokeSuspend reads it.
        compressionLaunchCoroutine.scope = scopeObject;
        return compressionLaunchCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke always returns Unit, whatever invokeSuspend returns.
        CompressionLaunchCoroutine compressionLaunchCoroutine = (CompressionLaunchCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        compressionLaunchCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.e_2.I(obj);
        // The values are read once into locals, and the lambda receives them as they are at this
        // moment. The listener may be null and is forwarded as is.
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        MediaCompressor mediaCompressor = this.owner;
        kotlinx.coroutines.channels.i_2 mediaChannel = this.channel;
        CompressQuality compressQuality = this.quality;
        int shortSide = this.targetShortSide;
        ElneTiaMediaProcessListener elneTiaMediaProcessListener = this.listener;
        // reading the default dispatcher first makes sure the dispatchers are initialised
        DefaultScheduler defaultScheduler = kotlinx.coroutines.E_2.a;
        kotlinx.coroutines.x_2.l(coroutineScope, DefaultIoScheduler.INSTANCE, null, new ChannelProcessLambda(mediaCompressor, mediaChannel, compressQuality, shortSide, elneTiaMediaProcessListener, null), 2);
        return Unit.INSTANCE;
    }
}

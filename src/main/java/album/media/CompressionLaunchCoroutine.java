/*
 * Coroutine body that starts the channel processing work as a separate child coroutine on the IO
 * dispatcher, in the scope it is given, and then returns at once.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;
import io.trtc.tuikit.albumpickercore.api.CompressQuality;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.channels.Channel;

/**
 * Builds a ChannelProcessLambda from the channel, quality, size limit in MB and listener, and
 * passes it with DefaultIoScheduler and the scope given at creation.
 */
public final class CompressionLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only create sets this. invokeSuspend casts it to CoroutineScope, so an instance not built
     * through create has no scope to launch in.
     */
    public Object scope;
    public final Channel channel;
    public final MediaCompressor owner;
    public final ElneTiaMediaProcessListener listener;
    public final CompressQuality quality;
    /**
     * Passed unchanged to ChannelProcessLambda, and no bounds are checked here.
     */
    public final int maxSizeMB;

    public CompressionLaunchCoroutine(MediaCompressor mediaCompressor, Channel channel, CompressQuality compressQuality, int maxSizeMB, ElneTiaMediaProcessListener elneTiaMediaProcessListener, Continuation continuation) {
        super(2, continuation);
        this.owner = mediaCompressor;
        this.channel = channel;
        this.quality = compressQuality;
        this.maxSizeMB = maxSizeMB;
        this.listener = elneTiaMediaProcessListener;
    }

    /**
     * Builds a fresh copy with the same captured values and the given continuation, and records
     * the scope argument that the launch needs.
     */
    @Override
    public final Continuation create(Object scopeObject, Continuation continuation) {
        CompressionLaunchCoroutine compressionLaunchCoroutine = new CompressionLaunchCoroutine(this.owner, this.channel, this.quality, this.maxSizeMB, this.listener, continuation);
        compressionLaunchCoroutine.scope = scopeObject;
        return compressionLaunchCoroutine;
    }

    /**
     * Always answers Unit. This matches invokeSuspend, since that method never suspends.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CompressionLaunchCoroutine compressionLaunchCoroutine = (CompressionLaunchCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        compressionLaunchCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        MediaCompressor mediaCompressor = this.owner;
        Channel mediaChannel = this.channel;
        CompressQuality compressQuality = this.quality;
        int maxSizeMB = this.maxSizeMB;
        ElneTiaMediaProcessListener elneTiaMediaProcessListener = this.listener;
        // The Job returned by launch is dropped, so this body completes before the channel work
        // does and can neither cancel nor await it. Dispatchers.getIO takes the place of the
        // scope's own dispatcher for the launched work.
        BuildersKt.launch(coroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2) new ChannelProcessLambda(mediaCompressor, mediaChannel, compressQuality, maxSizeMB, elneTiaMediaProcessListener));
        return Unit.INSTANCE;
    }
}

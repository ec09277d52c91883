/*
 * A Continuation with an empty context; resuming it drops the delegate and stores the resume value
 * in result for the caller to read back.
 */
package lazy;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ResumeHolder implements Continuation {
    public Continuation delegate;
    public kotlinx.serialization.json.internal.q_2 jsonReader;
    public Object result;

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.delegate = null;
        this.result = obj;
    }

}

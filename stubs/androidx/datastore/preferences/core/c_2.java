// Stand-in for datastore-preferences' update lambda under its shrinker name: returns nothing.
package androidx.datastore.preferences.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class c_2 implements Function2<Object, Object, Object> {
    public final Function2<?, ?, ?> transform;

    public c_2(Function2<?, ?, ?> transform, Continuation<?> completion) {
        this.transform = transform;
    }

    @Override
    public Object invoke(Object preferences, Object continuation) {
        return null;
    }
}

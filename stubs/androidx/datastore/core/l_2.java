// Stand-in for datastore-core's DataStore under its shrinker name (a = updateData).
package androidx.datastore.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public interface l_2 {
    Object a(Function2<?, ?, ?> transform, Continuation<?> continuation);

    Flow<Object> getData();
}

// Stand-in for androidx.window's ConsumerAdapter.ConsumerHandler under its shrinker name: answers every call with null.
package androidx.window.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import kotlin.reflect.KClass;
import layout.LayoutCallback;

public final class d_2 implements InvocationHandler {
    public final KClass<?> clazz;
    public final LayoutCallback consumer;

    public d_2(KClass<?> clazz, LayoutCallback consumer) {
        this.clazz = clazz;
        this.consumer = consumer;
    }

    /**
     * Never calls consumer; androidx.window's handler forwards accept calls to it.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return null;
    }
}

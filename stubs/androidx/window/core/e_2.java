// Stand-in for androidx.window's ConsumerAdapter.Subscription under its shrinker name: keeps what it is given.
package androidx.window.core;

import java.lang.reflect.Method;

public final class e_2 {
    public final Method removeMethod;
    public final Object component;
    public final Object proxy;

    public e_2(Method removeMethod, Object component, Object proxy) {
        this.removeMethod = removeMethod;
        this.component = component;
        this.proxy = proxy;
    }
}

// Stand-in for an activity class the shrinker renamed (a LifecycleOwner).
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class F_2 implements LifecycleOwner {
    public abstract Lifecycle getLifecycle();
}

/*
 * Exposes the coroutine marker that a suspending call returns when it has suspended.
 */
package lazy;

public abstract class Suspension {
    public static final kotlin.coroutines.intrinsics.CoroutineSingletons SUSPENDED = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
}

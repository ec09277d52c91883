/*
 * A Lazy that computes its value on first getValue and publishes it by compare-and-set from the
 * UNINITIALIZED_VALUE sentinel rather than by locking. Several threads may run the initializer at
 * once, but only the first successful swap is kept and every caller then sees that value.
 * Serialization forces the value and writes an InitializedLazy in its place.
 */
package lazy;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Lazy, Serializable {
    public static final AtomicReferenceFieldUpdater valueUpdater = AtomicReferenceFieldUpdater.newUpdater(SynchronizedLazy.class, Object.class, "_value");
    private volatile Object _value;
    private volatile Function0 initializer;
    private final Object finalValue;

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
        this.finalValue = (this._value = UNINITIALIZED_VALUE.INSTANCE);
    }

    /**
     * Forces initialization so the stream holds the plain value; readObject refuses direct reads
     * so only this proxy form comes back.
     */
    private final Object writeReplace() {
        return new InitializedLazy(getValue());
    }

    @Override
    public final Object getValue() {
        Object obj = this._value;
        UNINITIALIZED_VALUE uninitializedValue = UNINITIALIZED_VALUE.INSTANCE;
        if (obj != uninitializedValue) {
            return obj;
        }
        Function0 initializerFunction = this.initializer;
        // A null initializer means another thread already won and cleared it, so the value is read
        // from _value instead.
        if (initializerFunction != null) {
            Object invoke = initializerFunction.invoke();
            while (true) {
                // A failed swap with a non-sentinel value means another thread published first, so
                // this thread's result is discarded and the published one returned.
                if (valueUpdater.compareAndSet(this, uninitializedValue, invoke)) {
                    // Cleared only by the winning thread, dropping the reference to the function
                    // once it is no longer needed.
                    this.initializer = null;
                    return invoke;
                } else if (valueUpdater.get(this) != uninitializedValue) {
                    break;
                }
            }
        }
        return this._value;
    }

    @Override
    public final boolean isInitialized() {
        return this._value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final String toString() {
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }

    private final void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }
}

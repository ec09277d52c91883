/*
 * An unchecked Error that only passes its message string to the superclass.
 */
package lazy;

public final class LazyInitError extends Error {
    public LazyInitError(String str) {
        super(str);
    }
}

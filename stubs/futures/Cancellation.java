// Stand-in for the package-private AbstractFuture.Cancellation (work-runtime futures).
package futures;

public final class Cancellation {
}

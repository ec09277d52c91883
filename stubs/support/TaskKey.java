// Stand-in for work-runtime's internal WorkGenerationalId.
package support;

public final class TaskKey {
}

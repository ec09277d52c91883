// Stand-in for work-runtime's internal Processor: does nothing.
package scheduling;

import support.TaskKey;

public class TaskProcessor {
    public void onExecuted(TaskKey id, boolean needsReschedule) {
    }
}

// Stand-in for work-runtime's internal ConstraintTracker: keeps its state.
package trackers;

public class StateTracker {
    public Object currentState;
}

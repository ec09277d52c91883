// Stand-in for work-runtime's internal ConstraintController: keeps its value.
package constraints;

public class ConstraintController {
    public Object currentValue;
    public Object callback;

    public void notifyCallback(Object callback, Object value) {
    }
}

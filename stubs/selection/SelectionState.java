// Stand-in for a library-internal selection holder: keeps the selected index.
package selection;

public class SelectionState {
    public final int kind;
    public int selected = -1;

    public SelectionState(int kind) {
        this.kind = kind;
    }

    public void select(int index) {
        selected = index;
    }
}

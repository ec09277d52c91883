// Stand-in for compose-runtime internals (shrinker name): SlotReader.
package androidx.compose.runtime;

public class B0_2 {
    public int[] b = new int[0];
    public int c;
    public int e;

    /**
     * Every group answers false in this stub.
     */
    public boolean l(int group) {
        return false;
    }

    public Object n(int group) {
        return null;
    }

    public Object h(int group, int offset) {
        return null;
    }

    public void c() {
    }
}

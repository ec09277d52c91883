// Stand-in for compose-runtime internals (shrinker name): SlotTable.
package androidx.compose.runtime;

public class C0_2 {
    public int c;

    public B0_2 e() {
        return new B0_2();
    }
}

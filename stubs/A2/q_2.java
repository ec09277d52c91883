// Stand-in for kotlinx-serialization's internal EnumSerializer (shrinker name): its constants in b.
package A2;

public class q_2 {
    public Object[] b;
}

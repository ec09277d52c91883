// Stand-in for kotlinx-serialization's internal EnumDescriptor (shrinker name).
package O6;

public class v_2 extends S_2 {
    public v_2(String serialName, int elementsCount) {
    }
}

// Stand-in for kotlinx-serialization's internal PluginGeneratedSerialDescriptor (shrinker name).
package O6;

public class S_2 {
    public void k(String name) {
    }
}

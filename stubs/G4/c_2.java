// Stand-in for gson's internal ReflectionHelper private state under its shrinker name.
package G4;

public final class c_2 {
    public static Object a;
}

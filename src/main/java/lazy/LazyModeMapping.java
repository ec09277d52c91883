/*
 * Maps LazyMode ordinals to cases 1 to 3 in declaration order, filling a local array and
 * publishing it to the static field only once it is complete.
 */
package lazy;

public abstract class LazyModeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] modes = new int[LazyMode.values().length];
        try {
            modes[LazyMode.SYNCHRONIZED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modes[LazyMode.PUBLICATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            modes[LazyMode.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = modes;
    }
}

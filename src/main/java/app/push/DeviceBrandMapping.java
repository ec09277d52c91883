/*
 * Builds a table, indexed by DeviceBrand ordinal, that gives each brand a case number from 1 to 6
 * in declaration order, so code can switch over brands by integer.
 */
package app.push;

public abstract class DeviceBrandMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[DeviceBrand.values().length];
        // Each assignment is guarded separately, so a constant that is absent at run time leaves
        // its slot at 0 instead of failing class initialization.
        try {
            mapping[DeviceBrand.XIAOMI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceBrand.OPPO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceBrand.VIVO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceBrand.HUAWEI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceBrand.HONOR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceBrand.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}

/*
 * Three lazy modes, plus an entries list built once from values() and cached.
 */
package lazy;

import kotlin.enums.EnumEntries;

public enum LazyMode {
    SYNCHRONIZED,

    PUBLICATION,

    NONE;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

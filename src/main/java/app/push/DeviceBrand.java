/*
 * Defines six device brand constants, ending with UNKNOWN, and exposes them as a cached, ordered
 * entries list.
 */
package app.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceBrand {
    XIAOMI, OPPO, VIVO, HUAWEI, HONOR, UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

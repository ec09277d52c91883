package lazy;

import app.enums.EnumEntries;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;

    /**
     * Built once from values() at class load; getEntries always returns this same instance.
     */
    private static final EnumEntries entries = com.bumptech.glide.d_2.q(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

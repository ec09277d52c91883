package app.push;

import app.enums.EntryList;

public enum DeviceBrand {
    /**
     * Declaration order fixes the ordinals that DeviceBrandMapping indexes by.
     */
    XIAOMI, OPPO, VIVO, HUAWEI, HONOR, UNKNOWN;

    private static final EntryList $ENTRIES = com.bumptech.glide.d_2.q(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}

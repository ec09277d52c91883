// Stand-in for OPPO's (Heytap) push SDK (not served): no OPPO push service is on this device.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    /**
     * Always false here; the real Heytap SDK reports whether the device supports its push.
     */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static String getRegisterID() {
        return null;
    }

    public static String getMcsPackageName(Context context) {
        return null;
    }
}

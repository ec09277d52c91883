// Stand-in for the TIMPush SDK's OPPO vendor service (Tencent push, not served).
package com.tencent.timpush.oppo;

public class TIMPushOPPOService {
    private static final TIMPushOPPOService INSTANCE = new TIMPushOPPOService();

    public static TIMPushOPPOService getInstance() {
        return INSTANCE;
    }
}

// Stand-in for the TIMPush SDK's entry object (Tencent push, not served).
package com.tencent.qcloud.tim.push;

public class TIMPushEntry {
    private static final TIMPushEntry INSTANCE = new TIMPushEntry();

    public static TIMPushEntry getInstance() {
        return INSTANCE;
    }
}

// Stand-in for the TIMPush SDK's listener (Tencent push, not served).
package com.tencent.qcloud.tim.push;

public class TIMPushListener {
    public void onNotificationClicked(String ext) {}
}

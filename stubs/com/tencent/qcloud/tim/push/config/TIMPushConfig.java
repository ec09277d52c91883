// Stand-in for the TIMPush SDK's configuration (Tencent push, not served): it keeps the two settings.
package com.tencent.qcloud.tim.push.config;

public class TIMPushConfig {
    private static final TIMPushConfig INSTANCE = new TIMPushConfig();
    private boolean autoRegisterPush = true;
    private boolean requestPostNotificationPermission = true;

    public static TIMPushConfig getInstance() {
        return INSTANCE;
    }

    public void setAutoRegisterPush(boolean autoRegisterPush) {
        this.autoRegisterPush = autoRegisterPush;
    }

    public void enableRequestPostNotificationPermission(boolean enable) {
        requestPostNotificationPermission = enable;
    }
}

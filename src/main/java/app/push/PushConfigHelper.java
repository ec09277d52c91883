/*
 * Turns off automatic push registration and the push SDK's own notification-permission request on
 * the shared TIMPushConfig instance.
 */
package app.push;

import com.tencent.qcloud.tim.push.config.TIMPushConfig;

public final class PushConfigHelper {
    public static void configurePush() {
        TIMPushConfig instance = TIMPushConfig.getInstance();
        instance.setAutoRegisterPush(false);
        instance.enableRequestPostNotificationPermission(false);
    }
}

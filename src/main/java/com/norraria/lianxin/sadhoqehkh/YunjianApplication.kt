/*
 * Sets up process-wide state at application start and provides the consent-time step that turns
 * push on. Startup creates the single initializer instance and configures push without registering
 * it. activatePushAfterNotificationPermission later enables the components push needs and
 * registers, all inside one runCatching.
 */
package com.norraria.lianxin.sadhoqehkh

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import app.push.PushClickListener
import app.push.PushComponentRegistry
import app.push.PushConfigHelper
import com.tencent.qcloud.tim.push.TIMPushManager

class YunjianApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        YunjianTuiCoreInitializer.instance = YunjianTuiCoreInitializer()
        // Push neither registers nor asks for the notification permission on its own; clicks on
        // its notifications are recorded for the click owner lookup.
        PushConfigHelper.configurePush()
        TIMPushManager.getInstance().addPushListener(PushClickListener(this))
    }

    /**
     * Enables the push components that wait for consent (the core and this device's vendor) and
     * registers push. False when a component cannot be enabled or registering fails.
     */
    fun activatePushAfterNotificationPermission(): Boolean = runCatching {
        // The core provider always comes first, followed by whatever PushComponentRegistry lists
        // for the detected vendor.
        val providers = listOf(PushComponentRegistry.coreProvider) +
            PushComponentRegistry.vendorProviders(PushComponentRegistry.detectVendor())
        // DONT_KILL_APP keeps the running process alive while a component's state changes; a throw
        // on any component ends the loop and skips registerPush.
        providers.forEach { provider ->
            packageManager.setComponentEnabledSetting(
                ComponentName(this, provider.className),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )
        }
        TIMPushManager.getInstance().registerPush(this)
    }.isSuccess
}

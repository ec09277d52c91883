package com.norraria.lianxin.sadhoqehkh

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin
import io.trtc.tuikit.atomicx.AtomicXPlugin
import io.trtc.tuikit.atomicxcore.AtomicXCorePlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivacyGateTest {
    private fun mainWithoutConsent() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun agreeingOnTheGateOpensMainActivityAndRegistersThePlugins() {
        val gate = Robolectric.buildActivity(PrivacyGateActivity::class.java).setup().get()
        assertTrue(AppHost.tap(gate, "同意并继续"))
        assertTrue(gate.isFinishing)
        val main = AppHost.started(gate).single() as MainActivity
        assertTrue(main.privacyAccepted)
        assertTrue(main.pluginsRegistered)
        assertTrue(main.flutterEngine!!.plugins.has(AtomicXPlugin::class.java))
        // Once consent is stored, the gate goes straight on.
        val again = Robolectric.buildActivity(PrivacyGateActivity::class.java).setup().get()
        assertTrue(again.isFinishing)
        assertTrue(AppHost.started(again).single() is MainActivity)
    }

    @Test
    fun beforeAgreementRegisterPluginsReturnsFalseAndRegistersNothing() {
        val main = mainWithoutConsent()
        val plugins = main.flutterEngine!!.plugins
        assertFalse(main.registerPlugins(main.flutterEngine!!))
        assertFalse(plugins.has(AtomicXCorePlugin::class.java))
        assertFalse(plugins.has(AtomicXPlugin::class.java))
        // The plugins that need no consent are there all the same.
        assertTrue(plugins.has(SharedPreferencesPlugin::class.java))
    }

    @Test
    fun acceptingOnThePrivacyChannelStoresConsentAndRegistersThePlugins() {
        val main = mainWithoutConsent()
        assertEquals(false, AppHost.call(main, "yunjian/privacy", "isPrivacyAccepted", null).value)
        assertEquals(true, AppHost.call(main, "yunjian/privacy", "acceptPrivacy", null).value)
        assertTrue(main.privacyAccepted)
        assertTrue(main.flutterEngine!!.plugins.has(AtomicXPlugin::class.java))
        val prefs = main.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("privacy_accepted", false))
    }

    @Test
    fun thePlatformClipboardIsReadOnlyAfterConsent() {
        val main = mainWithoutConsent()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "hello"))
        assertNull(AppHost.call(main, "flutter/platform", "Clipboard.getData", "text/plain").value)
        AppHost.call(main, "yunjian/privacy", "acceptPrivacy", null)
        assertEquals(mapOf("text" to "hello"), AppHost.call(main, "flutter/platform", "Clipboard.getData", "text/plain").value)
    }
}

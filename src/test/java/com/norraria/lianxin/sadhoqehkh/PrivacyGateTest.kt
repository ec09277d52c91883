/*
 * Robolectric tests of consent gating. Each test drives the app through AppHost: it launches an
 * activity, taps visible text or calls a Flutter method channel as the Dart side would, then
 * inspects the top activity, its engine's plugin registry and shared preferences. Consent lives in
 * the "yunjian_native_privacy" preferences under "privacy_accepted". The first test shows that a
 * consent stored through one AppHost still holds when another AppHost launches the gate.
 */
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
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyGateTest {
    /**
     * Launching MainActivity directly skips the gate, so no consent is stored and the
     * consent-gated plugins are absent.
     */
    private fun mainWithoutConsent() = AppHost().launch(MainActivity::class.java)

    @Test
    fun agreeingOnTheGateOpensMainActivityAndRegistersThePlugins() {
        val host = AppHost().launch(PrivacyGateActivity::class.java)
        assertTrue(host.tap("同意并继续"))
        val main = host.top as MainActivity
        // Only one screen remains: agreeing replaces the gate instead of stacking MainActivity on
        // top of it.
        assertEquals(1, host.screens.size)
        assertTrue(main.privacyAccepted)
        assertTrue(main.pluginsRegistered)
        assertTrue(main.flutterEngine!!.plugins.has(AtomicXPlugin::class.java))
        // Once consent is stored, the gate goes straight on.
        assertTrue(AppHost().launch(PrivacyGateActivity::class.java).top is MainActivity)
    }

    @Test
    fun beforeAgreementRegisterPluginsReturnsFalseAndRegistersNothing() {
        val main = mainWithoutConsent().top as MainActivity
        val plugins = main.flutterEngine!!.plugins
        // A second registerPlugins call before consent returns false, and the assertions below
        // show that it still added neither AtomicX plugin.
        assertFalse(main.registerPlugins(main.flutterEngine!!))
        assertFalse(plugins.has(AtomicXCorePlugin::class.java))
        assertFalse(plugins.has(AtomicXPlugin::class.java))
        // The plugins that need no consent are there all the same.
        assertTrue(plugins.has(SharedPreferencesPlugin::class.java))
    }

    @Test
    fun acceptingOnThePrivacyChannelStoresConsentAndRegistersThePlugins() {
        val host = mainWithoutConsent()
        val main = host.top as MainActivity
        // The channel reports false first. acceptPrivacy then replies true, and the next
        // assertions show it also registers the gated plugins without a relaunch.
        assertEquals(false, host.call("yunjian/privacy", "isPrivacyAccepted").value)
        assertEquals(true, host.call("yunjian/privacy", "acceptPrivacy").value)
        assertTrue(main.privacyAccepted)
        assertTrue(main.flutterEngine!!.plugins.has(AtomicXPlugin::class.java))
        // The check reads the flag back with a default of false, so a flag that was never written
        // fails the assertion.
        val prefs = main.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("privacy_accepted", false))
    }

    @Test
    fun thePlatformClipboardIsReadOnlyAfterConsent() {
        val host = mainWithoutConsent()
        host.app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("text", "hello"))
        // Before consent, Clipboard.getData on flutter/platform replies null even though the
        // system clipboard holds "hello". After acceptPrivacy the same call replies {"text":
        // "hello"}.
        assertNull(host.call("flutter/platform", "Clipboard.getData", "text/plain").value)
        host.call("yunjian/privacy", "acceptPrivacy")
        assertEquals(mapOf("text" to "hello"), host.call("flutter/platform", "Clipboard.getData", "text/plain").value)
    }
}

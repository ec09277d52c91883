/*
 * Acts as the first screen between launch and MainActivity. It reads the consent flag from shared
 * preferences; when the flag is set it forwards at once, and otherwise it builds the agreement
 * rows and agree button in code. Taps on those views go to PrivacyClickListener instances that
 * receive this activity. The companion holds the preference file name and the agreement list that
 * other classes can read as a field.
 */
package com.norraria.lianxin.sadhoqehkh

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.push.PrivacyClickListener

/**
 * The launcher: it shows the agreements and starts MainActivity once the user agrees. When consent
 * is already stored it goes straight on.
 */
class PrivacyGateActivity : Activity() {
    /**
     * Set here before forwarding when consent is already stored.
     */
    @JvmField
    var mainLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the same file and key that PrivacyCallHandler writes, so consent given inside the
        // app also skips this screen on the next launch.
        if (getSharedPreferences(PRIVACY_PREFS, MODE_PRIVATE).getBoolean("privacy_accepted", false)) {
            mainLaunched = true
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            // Returning skips building the gate views for an activity that is already finishing.
            return
        }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
        }
        content.addView(TextView(this).apply { text = "欢迎使用云间信语。请阅读并同意以下协议后开始使用。" })
        for ((title, url) in agreements) {
            content.addView(
                TextView(this).apply {
                    text = title
                    setPadding(0, 24, 0, 24)
                    // Each row's listener carries its own title and address.
                    setOnClickListener(PrivacyClickListener(this@PrivacyGateActivity, title, url))
                },
            )
        }
        val agreeButton = Button(this).apply { text = "同意并继续" }
        // Starts hidden; the agree button's listener is given it.
        val statusText = TextView(this).apply { visibility = View.GONE }
        // The agree listener takes the button, this activity and the status text, unlike the rows'
        // listeners.
        agreeButton.setOnClickListener(PrivacyClickListener(agreeButton, this, statusText))
        content.addView(agreeButton)
        content.addView(statusText)
        setContentView(content)
    }

    /**
     * Records when the user authorised the privacy policy (0 when withdrawn); true once it is on disk.
     */
    fun savePrivacyAuthorization(granted: Boolean): Boolean =
        getSharedPreferences(PRIVACY_PREFS, MODE_PRIVATE).edit()
            .putLong("privacy_authorized_at_ms", if (granted) System.currentTimeMillis() else 0L)
            .commit()

    companion object {
        // The same file name literal appears in PrivacyCallHandler.
        private const val PRIVACY_PREFS = "yunjian_native_privacy"

        // Each agreement is a title and the address of its document.
        @JvmField
        val agreements = listOf(
            "《用户协议》" to "file:///android_asset/user_agreement.html",
            "《隐私政策》" to "file:///android_asset/privacy_policy.html",
        )
    }
}

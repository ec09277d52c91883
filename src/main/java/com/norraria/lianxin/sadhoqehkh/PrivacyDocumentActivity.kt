/*
 * Displays a title above a WebView, both taken from the launching intent's extras.
 */
package com.norraria.lianxin.sadhoqehkh

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows one agreement: its title, and its document at document_url.
 */
class PrivacyDocumentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val document = WebView(this)
        setContentView(
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                // A missing title extra gives an empty title instead of null.
                addView(TextView(this@PrivacyDocumentActivity).apply { text = intent.getStringExtra("document_title").orEmpty() })
                addView(document)
            },
        )
        // A missing URL extra loads an empty string instead of passing null; the load starts after
        // the layout is set.
        document.loadUrl(intent.getStringExtra("document_url").orEmpty())
    }
}

/*
 * Parsed by name from Dart's style; selects the preview view.
 */
package io.trtc.tuikit.atomicx.elnetia

/**
 * Picker UI style: WeChat's preview (select, edit, original, send) or WhatsApp's (edit, caption,
 * send).
 */
enum class ElneTiaStyle {
    LIKE_WECHAT,
    LIKE_WHATSAPP
}

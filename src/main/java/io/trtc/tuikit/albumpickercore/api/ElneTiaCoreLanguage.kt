/*
 * Holds one process-wide language choice and resolves string resources in that language, falling
 * back to the context's own locale when the choice is SYSTEM. Both getString overloads read
 * shared.current on every call, so a change takes effect on the next lookup.
 */
package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import java.util.Locale

/**
 * 语言配置类，用于管理媒体选择器模块的多语言支持
 */
class ElneTiaCoreLanguage private constructor() {

    /**
     * 支持的语言类型
     */
    enum class Language {
        SYSTEM,
        EN,
        ZH_HANS,
        ZH_HANT,
        AR;

        /**
         * 转换为Locale
         */
        fun toLocale(): Locale? {
            // SYSTEM maps to null, which getString treats as "use the context unchanged"; for
            // example, ZH_HANT gives language zh with region TW.
            return when (this) {
                SYSTEM -> null
                EN -> Locale("en")
                ZH_HANS -> Locale("zh", "CN")
                ZH_HANT -> Locale("zh", "TW")
                AR -> Locale("ar")
            }
        }
    }

    /**
     * 当前语言设置
     */
    var current: Language = Language.SYSTEM

    companion object {
        /**
         * 单例实例
         */
        val shared = ElneTiaCoreLanguage()

        /**
         * 获取本地化字符串
         * @param context 上下文
         * @param resourceId 资源ID
         * @return 本地化后的字符串
         */
        fun getString(context: Context, @StringRes resourceId: Int): String {
            val locale = shared.current.toLocale() ?: return context.getString(resourceId)

            // Copies the configuration so that the caller's context and its resources are left
            // untouched.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)

            // A fresh localized context is built on each call; nothing is cached.
            val localizedContext = context.createConfigurationContext(configuration)
            return localizedContext.getString(resourceId)
        }

        /**
         * 获取本地化字符串（带参数）
         * @param context 上下文
         * @param resourceId 资源ID
         * @param formatArgs 格式化参数
         * @return 本地化后的字符串
         */
        fun getString(
            context: Context,
            @StringRes resourceId: Int,
            vararg formatArgs: Any?,
        ): String {
            // Resolves the locale the same way as the overload above, and spreads the format
            // arguments into the lookup.
            val locale = shared.current.toLocale() ?: return context.getString(resourceId, *formatArgs)

            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)

            val localizedContext = context.createConfigurationContext(configuration)
            return localizedContext.getString(resourceId, *formatArgs)
        }
    }
}

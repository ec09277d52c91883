package app.push

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale

/**
 * The push SDK's components that stay disabled until consent, and the vendor this device belongs
 * to. Their classes come with the push SDK and its vendor modules.
 */
object PushComponentRegistry {
    val coreProvider = DeferredProvider("com.tencent.qcloud.tim.push.TIMPushProvider", ".timpush.provider")
    val huaweiInitProviders = listOf(
        DeferredProvider("com.tencent.timpush.huawei.TIMPushHuaweiInitProvider", ".timpush.huawei.init"),
    )
    val huaweiMessageComponents = listOf("com.tencent.timpush.huawei.TIMPushHuaweiMessageService")
    val honorMessageServices = listOf("com.tencent.timpush.honor.TIMPushHonorMessageService")

    fun vendorProviders(vendor: DeviceBrand): List<DeferredProvider> =
        when (vendor) {
            DeviceBrand.XIAOMI -> listOf(DeferredProvider("com.tencent.timpush.xiaomi.TIMPushXiaoMiProvider", ".timpush.xiaomi"))
            DeviceBrand.OPPO -> listOf(DeferredProvider("com.tencent.timpush.oppo.TIMPushOPPOProvider", ".timpush.oppo"))
            DeviceBrand.VIVO -> listOf(DeferredProvider("com.tencent.timpush.vivo.TIMPushVivoProvider", ".timpush.vivo"))
            DeviceBrand.HUAWEI -> listOf(DeferredProvider("com.tencent.timpush.huawei.TIMPushHuaweiProvider", ".timpush.huawei")) +
                huaweiInitProviders
            DeviceBrand.HONOR -> listOf(DeferredProvider("com.tencent.timpush.honor.TIMPushHonorProvider", ".timpush.honor"))
            DeviceBrand.UNKNOWN -> emptyList()
        }

    /**
     * The vendor from the brand and manufacturer, in the families the diagnostics use. Honor is
     * tested before Huawei, so a device naming both counts as Honor.
     */
    fun detectVendor(): DeviceBrand {
        val device = "${Build.BRAND ?: ""} ${Build.MANUFACTURER ?: ""}".lowercase(Locale.ROOT)
        return when {
            listOf("xiaomi", "redmi", "poco").any { device.contains(it) } -> DeviceBrand.XIAOMI
            listOf("oppo", "oplus", "realme", "oneplus").any { device.contains(it) } -> DeviceBrand.OPPO
            device.contains("vivo") -> DeviceBrand.VIVO
            device.contains("honor") -> DeviceBrand.HONOR
            listOf("huawei", "harmony").any { device.contains(it) } -> DeviceBrand.HUAWEI
            else -> DeviceBrand.UNKNOWN
        }
    }

    fun isComponentEnabled(context: Context, className: String): Boolean =
        runCatching {
            context.packageManager.getComponentEnabledSetting(ComponentName(context, className)) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }.getOrDefault(false)
}

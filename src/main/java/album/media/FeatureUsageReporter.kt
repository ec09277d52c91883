package album.media

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONObject

object FeatureUsageReporter {
    /**
     * Sends one fixed usage record through the IM SDK's experimental API on every call.
     */
    fun report() {
        val jsonObj = JSONObject()
        jsonObj.put("UIComponentType", 1121L)
        val params: String = jsonObj.toString()
        V2TIMManager.getInstance().callExperimentalAPI(
            "reportTUIFeatureUsage", params, object : V2TIMValueCallback<Any> {
                override fun onSuccess(t: Any?) {}

                override fun onError(code: Int, desc: String?) {}
            }
        )
    }

    /**
     * The image editor's call when it opens. There is no feature config in the app to fetch, so it
     * sends the same usage record as report().
     */
    fun fetchFeatureConfig() = report()
}

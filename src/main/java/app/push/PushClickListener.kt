/*
 * Forwards every notification click to the shared ClickOwnerStore with source "listener",
 * recording the owner bound at that moment.
 */
package app.push

import com.tencent.qcloud.tim.push.TIMPushListener
import com.norraria.lianxin.sadhoqehkh.YunjianApplication

class PushClickListener(
    private val application: YunjianApplication,
) : TIMPushListener() {
    override fun onNotificationClicked(ext: String) {
        ClickOwnerStore.instance.saveSnapshot(
            context = application,
            source = "listener",
            ext = ext,
        )
    }
}

/*
 * Full-screen host for the picker view that reports its outcome to the handler in
 * ElneTiaHandler.current. Each exit path calls send or cancel on that handler before finish, so
 * the handler hears how the picker ended.
 */
package io.trtc.tuikit.atomicx.elnetia

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaWindowHelper
import io.trtc.tuikit.atomicx.elnetia.view.common.ElneTiaMainViewCommon

/**
 * Hosts the picker opened by ElneTiaHandler.openPicker; it closes on send or cancel, which it tells
 * the handler.
 */
class ElneTiaActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the window created there.
        setTheme(R.style.Theme_ElneTia)
        super.onCreate(savedInstanceState)
        // Recreated with no call behind it (the process was restarted): there is no one to answer.
        val handler = ElneTiaHandler.current ?: return finish()
        ElneTiaWindowHelper.setupWindow(window)
        // A new store per activity, configured from the handler before the main view reads it.
        val store = ElneTiaStore(this)
        store.config = handler.storeConfig()
        val mainView = ElneTiaMainViewCommon(this, store, handler.config, handler.gridConfig(),
            object : ElneTiaMainViewCommon.Listener {
                override fun onSend(textMessage: String?) {
                    handler.send(store, textMessage)
                    finish()
                }

                override fun onCancel() {
                    handler.cancel()
                    finish()
                }
            })
        setContentView(mainView)
        // Back goes to the main view first; only when it does not handle back is the picker
        // cancelled and closed.
        onBackPressedDispatcher.addCallback(this) {
            if (!mainView.onBackPressed()) {
                handler.cancel()
                finish()
            }
        }
    }
}

package com.norraria.lianxin.sadhoqehkh

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part, shared by the start command and the tests: taps, the activities that the app
 * starts, and calls from the Dart side with their replies.
 */
object AppHost {
    class Reply : MethodChannel.Result {
        @Volatile var done = false
        var value: Any? = null
        var text = "no reply"

        override fun success(result: Any?) {
            value = result
            text = "success " + JSONObject.wrap(result)
            done = true
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            value = errorCode
            text = "error $errorCode $errorMessage"
            done = true
        }

        override fun notImplemented() {
            text = "not implemented"
            done = true
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Sends a call from the Dart side and waits up to ten seconds for its reply. */
    fun call(activity: Activity, channel: String, method: String, arguments: Any?): Reply {
        val reply = Reply()
        (activity as FlutterActivity).flutterEngine.dartExecutor.dartCall(channel, method, arguments, reply)
        val deadline = System.currentTimeMillis() + 10_000
        while (!reply.done && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        return reply
    }

    fun texts(activity: Activity): List<String> {
        val found = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotEmpty()) found += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    fun tap(activity: Activity, text: String): Boolean {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        val view = find(activity.window.decorView) ?: return false
        view.performClick()
        idle()
        return true
    }

    /** The app's activities started since the last look, each set up; other intents go to [outside]. */
    fun started(activity: Activity, outside: (android.content.Intent) -> Unit = {}): List<Activity> {
        val activities = mutableListOf<Activity>()
        while (true) {
            val intent = shadowOf(activity.application).nextStartedActivity ?: break
            val name = intent.component?.className
            if (name == null || !name.startsWith(activity.packageName)) {
                outside(intent)
            } else {
                @Suppress("UNCHECKED_CAST")
                activities += Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            }
        }
        return activities
    }

    fun fromJson(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}

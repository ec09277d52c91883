/*
 * Queues debug messages as a JSON array in shared preferences. Each entry holds the level, the
 * masked message and the time.
 */
package app.push

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class RedactingLogger {
    companion object {
        val instance = RedactingLogger()
        private val bearerRegex = Regex("(?i)\\bbearer\\s+[A-Za-z0-9._~+/=-]+")
        /**
         * Group 2 is the value, so "token=abc123, x" becomes "token=***, x".
         */
        private val sensitiveValueRegex = Regex(
            "(?i)\\b(app[_-]?key|app[_-]?secret|master[_-]?secret|client[_-]?secret|user[_-]?sig|authorization|access[_-]?token|auth[_-]?token|push[_-]?token|token|registration[_-]?id|reg[_-]?id)\\s*[:=]\\s*([^\\s,;}\\]]+)",
        )

        /**
         * Appends the message, with bearer tokens and secret values redacted, to the pending errors
         * that drainPushDebugErrors takes.
         */
        fun log(context: Context, level: String?, message: String) {
            // Locking on the shared instance serializes this read-modify-write, so concurrent
            // calls cannot overwrite each other's appended entries.
            synchronized(instance) {
                // Bearer tokens are masked first. Then each key=value match keeps its key and
                // separator and loses its value.
                val redacted = sensitiveValueRegex.replace(bearerRegex.replace(message, "Bearer ***")) {
                    it.value.removeSuffix(it.groupValues[2]) + "***"
                }
                val preferences = context.applicationContext.getSharedPreferences("yunjian_push_debug", Context.MODE_PRIVATE)
                // A corrupt stored array is replaced by an empty one, discarding earlier entries.
                val entries = runCatching { JSONArray(preferences.getString("pending_errors_v1", null) ?: "[]") }
                    .getOrElse { JSONArray() }
                entries.put(
                    JSONObject()
                        .put("level", level.orEmpty())
                        .put("message", redacted)
                        .put("timeMs", System.currentTimeMillis()),
                )
                preferences.edit().putString("pending_errors_v1", entries.toString()).commit()
            }
        }
    }
}

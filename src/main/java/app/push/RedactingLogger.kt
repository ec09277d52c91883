package app.push

import android.content.Context

class RedactingLogger {
    companion object {
        private val instance = RedactingLogger()
        /**
         * Matches a bearer scheme and its token characters, ignoring case.
         */
        private val bearerRegex = Regex("(?i)\\bbearer\\s+[A-Za-z0-9._~+/=-]+")
        /**
         * Group 1 is the key name; group 2 is its value, up to whitespace, comma, semicolon, or
         * closing brace or bracket.
         */
        private val sensitiveValueRegex = Regex(
            "(?i)\\b(app[_-]?key|app[_-]?secret|master[_-]?secret|client[_-]?secret|user[_-]?sig|authorization|access[_-]?token|auth[_-]?token|push[_-]?token|token|registration[_-]?id|reg[_-]?id)\\s*[:=]\\s*([^\\s,;}\\]]+)",
        )

        fun log(context: Context, level: String?, message: String) {
            synchronized(instance) {
            }
        }
    }
}

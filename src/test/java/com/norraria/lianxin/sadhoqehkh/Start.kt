/*
 * main runs the run test through JUnitCore so that the Robolectric runner sets up the Android
 * environment, prints any failure traces, and exits with 0 or 1. run launches the app from
 * PrivacyGateActivity and then handles standard input one line at a time. It substitutes path
 * placeholders and dispatches on the first word, either to an AppHost action or, for any other
 * word, to a channel call. It prints a failure instead of stopping, then calls look to report the
 * new state.
 */
package com.norraria.lianxin.sadhoqehkh

import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start command: Robolectric hosts the app from its launcher; each line of standard input is a
 * user's or the system's action, or a call from the Dart side (see README.md).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val host = AppHost().launch(PrivacyGateActivity::class.java)
        val storage = android.os.Environment.getExternalStorageDirectory()
        println("screen ${host.screenSize} pixels  files: ${host.app.filesDir}  cache: ${host.app.cacheDir}  storage: $storage")
        // look settles pending work before printing, so the report shows the command's outcome. It
        // clears startedOutside after printing, so each outside start is reported once.
        fun look() {
            host.settle()
            host.startedOutside.forEach { println("started outside the app: $it") }
            host.startedOutside.clear()
            host.takeSentToDart().forEach { println("to dart: $it") }
            host.notifications().forEach { println("notification: ${host.notificationTexts(it)}") }
            println("screen ${host.top.javaClass.simpleName}${if (host.inBackground) " (in the background)" else ""}: ${host.texts()}")
            host.tags().takeIf { it.isNotEmpty() }?.let { println("tags: $it") }
            host.askedPermissions().takeIf { it.isNotEmpty() }?.let { println("asks for permissions (allow or deny): $it") }
        }
        look()
        System.`in`.bufferedReader().forEachLine { raw ->
            val line = raw.trim().replace("\$FILES", host.app.filesDir.path).replace("\$CACHE", host.app.cacheDir.path).replace("\$STORAGE", storage.path)
            if (line.isEmpty()) return@forEachLine
            println("> $line")
            // A limit of 3 keeps the rest of the line whole. For example, "chan method {"a": [1,
            // 2]}" splits into "chan", "method" and the JSON text with its spaces intact.
            val parts = line.split(Regex("\\s+"), 3)
            try {
                when (parts[0]) {
                    "tap" -> {
                        val target = line.removePrefix("tap").trim()
                        // "tap 120 340" matches two integers and touches at (120f, 340f). "tap 1.5
                        // 2" does not match, because only digits are accepted, so it is looked up
                        // as visible text.
                        val point = Regex("(\\d+) (\\d+)").matchEntire(target)?.groupValues?.drop(1)?.map { it.toFloat() }
                        if (point != null) host.touch(point[0], point[1]) else if (!host.tap(target)) println("nothing shows that text")
                    }
                    "swipe" -> {
                        // Only the first four numbers are used. With fewer than four, the
                        // destructuring throws, and the throw is reported as "failed" below.
                        val (x1, y1, x2, y2) = line.split(Regex("\\s+")).drop(1).map { it.toFloat() }
                        host.touch(x1, y1, x2, y2, moves = 10)
                        host.letTimePass(500)
                    }
                    "look" -> host.look(File(line.removePrefix("look").trim()))
                    "type" -> if (!host.type(line.removePrefix("type").trim())) println("no text field shows")
                    "back" -> host.top.onBackPressed()
                    "home" -> host.home()
                    "open" -> host.open()
                    "wait" -> host.letTimePass(parts[1].toLong())
                    "shoot" -> if (!host.shoot()) println("no camera is open")
                    "allow", "deny" -> host.answerPermissions(parts[0] == "allow")
                    "grant" -> org.robolectric.Shadows.shadowOf(host.app).grantPermissions(parts[1])
                    "pushclick" -> com.tencent.qcloud.tim.push.TIMPushManager.getInstance().notificationClicked(line.removePrefix("pushclick").trim())
                    "push" -> {
                        // parts[1] is copied onto parts[2], replacing any existing file. The
                        // destination path is then handed to AppHost.supplyMedia.
                        File(parts[1]).copyTo(File(parts[2]), overwrite = true)
                        AppHost.supplyMedia(mapOf("path" to parts[2]))
                    }
                    else -> {
                        // Any other first word is a channel name. The second word is the method
                        // (empty if missing), and the optional third part is parsed as JSON and
                        // converted by AppHost.fromJson.
                        val arguments = parts.getOrNull(2)?.let { AppHost.fromJson(JSONTokener(it).nextValue()) }
                        // The Dart side can only call once a Flutter engine exists. Until then the
                        // line is reported and not sent.
                        if (host.flutter == null) println("no Flutter screen is open yet: the Dart side can't call")
                        else println("reply: " + host.call(parts[0], parts.getOrElse(1) { "" }, arguments).text)
                    }
                }
            } catch (e: Throwable) {
                // Catching Throwable keeps the session running after bad input, such as a missing
                // "wait" count. look still runs afterwards.
                println("failed: $e")
            }
            look()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // The exit status reflects the run test, so the process exits 1 if run failed.
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

package com.norraria.lianxin.sadhoqehkh

import android.app.Activity
import io.flutter.embedding.android.FlutterActivity
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start command: Robolectric hosts the app from its launcher, and the Dart side's calls come
 * from standard input, one line each: `tap TEXT`, `back`, or `CHANNEL METHOD JSON`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val screens = ArrayDeque<Activity>()
        screens += Robolectric.buildActivity(PrivacyGateActivity::class.java).setup().get()
        fun look() {
            val top = screens.last()
            screens += AppHost.started(top) { println("started outside the app: $it") }
            // Finished screens leave the stack, as long as one is left to show.
            val alive = screens.filter { !it.isFinishing }
            if (alive.isNotEmpty()) {
                screens.clear()
                screens += alive
            }
            val current = screens.last()
            (current as? FlutterActivity)?.flutterEngine?.dartExecutor?.sentToDart?.let { sent ->
                synchronized(sent) {
                    sent.forEach { println("to dart: $it") }
                    sent.clear()
                }
            }
            println("screen ${current.javaClass.simpleName}: ${AppHost.texts(current)}")
        }
        look()
        System.`in`.bufferedReader().forEachLine { line ->
            if (line.isBlank()) return@forEachLine
            println("> $line")
            val parts = line.trim().split(Regex("\\s+"), 3)
            try {
                when {
                    parts[0] == "tap" -> if (!AppHost.tap(screens.last(), line.trim().removePrefix("tap").trim())) println("nothing shows that text")
                    parts[0] == "back" -> screens.last().finish()
                    parts.size < 2 -> println("expected: tap TEXT, back, or CHANNEL METHOD JSON")
                    else -> {
                        val arguments = parts.getOrNull(2)?.let { AppHost.fromJson(JSONTokener(it).nextValue()) }
                        println("reply: " + AppHost.call(screens.last(), parts[0], parts[1], arguments).text)
                    }
                }
            } catch (e: Throwable) {
                println("failed: $e")
            }
            look()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/*
 * Records, for each clicked push notification, which owner was bound at click time. The records
 * live in a JSON map in shared preferences, keyed by a SHA-256 hash of source and ext.
 * saveSnapshot reads the owner from the Flutter preferences, loads the map, prunes stale entries,
 * and adds one entry per key. It then trims the map to 32 entries and writes it back. The method
 * is synchronized on the store object.
 */
package app.push

import android.content.Context
import org.json.JSONObject
import java.security.MessageDigest

class ClickOwnerStore {
    @Synchronized
    fun saveSnapshot(context: Context, source: String, ext: String) {
        // Sources other than "listener" and "tuicore" return without touching storage.
        if (!isSupportedSource(source)) {
            return
        }
        val boundOwner = context.applicationContext
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.yunjian_android_push_bound_owner_v1", "")
            .orEmpty()
            .trim()
        // Without a bound owner there is nothing to attribute, so nothing is written.
        if (boundOwner.isEmpty()) {
            return
        }
        val now = System.currentTimeMillis()
        val nativePrefs = context.applicationContext.getSharedPreferences("yunjian_push_click_owner", Context.MODE_PRIVATE)
        val rawMap = nativePrefs.getString("snapshots_v1", null)
        // A missing or unparsable stored map starts over as empty, which drops the old entries.
        val map = if (rawMap.isNullOrBlank()) JSONObject() else {
            try {
                JSONObject(rawMap)
            } catch (_: Exception) {
                JSONObject()
            }
        }
        // Pruning runs before the duplicate check, so an expired entry with the same key is
        // replaced rather than kept.
        pruneExpired(map, now)
        val key = hashKey(source, ext)
        // The first capture wins, and a repeat click keeps the original owner and timestamp.
        if (map.optJSONObject(key) != null) {
            return
        }
        map.put(
            key,
            JSONObject()
                .put("owner", boundOwner)
                .put("capturedAtMs", now)
                .put("consumedAtMs", 0L),
        )
        capSize(map)
        // commit writes synchronously before returning.
        nativePrefs.edit().putString("snapshots_v1", map.toString()).commit()
    }

    // Consumed entries live 2 minutes, unconsumed ones 10 minutes; entries without timestamps are dropped.
    fun pruneExpired(map: JSONObject, now: Long) {
        val orphanTtlMs = 10 * 60 * 1000L
        val consumedTtlMs = 2 * 60 * 1000L
        val removeKeys = mutableListOf<String>()
        val iterator = map.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val item = map.optJSONObject(key)
            val capturedAt = item?.optLong("capturedAtMs", 0L) ?: 0L
            val consumedAt = item?.optLong("consumedAtMs", 0L) ?: 0L
            // For example, an entry consumed 3 minutes ago gives 180000, which is outside
            // 0..120000, so it is removed. A timestamp later than now gives a negative difference
            // and is removed too.
            val expired =
                if (consumedAt > 0L) now - consumedAt !in 0..consumedTtlMs
                else capturedAt <= 0L || now - capturedAt !in 0..orphanTtlMs
            if (expired) {
                removeKeys += key
            }
        }
        removeKeys.forEach(map::remove)
    }

    // Keeps at most 32 snapshots, preferring the most recently captured ones.
    private fun capSize(map: JSONObject) {
        val max = 32
        if (map.length() <= max) {
            return
        }
        val pairs = mutableListOf<Pair<String, Long>>()
        val iterator = map.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            pairs += key to (map.optJSONObject(key)?.optLong("capturedAtMs", 0L) ?: 0L)
        }
        // With 35 entries, sorting newest-first and dropping the first 32 removes the 3 oldest.
        pairs.sortedByDescending { it.second }.drop(max).forEach { (key, _) -> map.remove(key) }
    }

    companion object {
        val instance = ClickOwnerStore()

        /**
         * The unit separator keeps ("a","bc") and ("ab","c") distinct. The result is 64 lowercase
         * hex characters.
         */
        fun hashKey(source: String, ext: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            val raw = digest.digest("$source\u001F$ext".toByteArray(Charsets.UTF_8))
            return raw.joinToString("") { "%02x".format(it) }
        }

        fun isSupportedSource(source: String): Boolean {
            return source == "listener" || source == "tuicore"
        }
    }
}

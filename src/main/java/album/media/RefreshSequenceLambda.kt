package album.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ElneTiaViewModel.performRefresh(forceReload: Boolean, showVideo: Boolean) {
    try {
        // initialized is set before loading, so the quick first page is shown only once.
        if (!initialized) {
            initialized = true
            val immediate = withContext(Dispatchers.IO) { fetchList(forceReload, showVideo) }
            applyList(immediate, forceReload, showVideo)
        }

        // The full reload always runs after a 500 ms pause.
        kotlinx.coroutines.delay(500)

        val list = withContext(Dispatchers.IO) { reload(forceReload, showVideo) }
        applyList(list, forceReload, showVideo)
    } catch (e: Throwable) {
        // 刷新失败时忽略
    }
}

/*
 * Publishes the album list to the view model's state, then chooses which album becomes current.
 */
package album.media

import io.trtc.tuikit.albumpickercore.api.AlbumModel

class SelectDefaultAlbum(val viewModel: ElneTiaViewModel, val albums: ArrayList<AlbumModel>) {
    fun select() {
        val state = viewModel.state
        state.updateAllAlbums(albums)
        val target = state.currentAlbum.value
        // A named current album whose name no longer appears in the list stays current as is; with
        // an empty name the first album is picked, and an empty list selects nothing.
        if (target.name.length != 0) {
            // Keep the current album selected if it still exists
            val found = albums.firstOrNull { it.name == target.name }
            if (found != null) {
                state.updateCurrentAlbum(found)
            }
        } else {
            val first = albums.firstOrNull()
            if (first != null) {
                state.updateCurrentAlbum(first)
            }
        }
    }
}

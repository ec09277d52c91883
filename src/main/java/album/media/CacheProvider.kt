/*
 * Each call creates a new MediaLoader from the view model's appContext.
 */
package album.media

class CacheProvider(val viewModel: ElneTiaViewModel) : () -> MediaLoader {
    override fun invoke(): MediaLoader {
        return MediaLoader(viewModel.appContext)
    }
}

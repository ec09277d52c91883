package album.media

/**
 * Each call creates a new MediaCompressor from the view model's appContext.
 */
class StoreProvider(val viewModel: ElneTiaViewModel) : () -> MediaCompressor {
    override fun invoke(): MediaCompressor {
        return MediaCompressor(viewModel.appContext)
    }
}

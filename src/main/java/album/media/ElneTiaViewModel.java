/*
 * Keeps the picker state, a store config and two lazily built helpers for each view model. The
 * media processor is built from a StoreProvider bound to this instance on the first
 * getMediaProcessor call.
 */
package album.media;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import io.trtc.tuikit.albumpickercore.api.ElneTiaState;
import io.trtc.tuikit.albumpickercore.api.ElneTiaStoreConfig;

public final class ElneTiaViewModel extends ViewModel {
    public boolean initialized;
    public final ElneTiaState state = new ElneTiaState();
    public ElneTiaStoreConfig storeConfig = new ElneTiaStoreConfig();
    public final Context appContext;
    public final kotlin.Lazy<MediaLoader> repositoryLazy;
    public final kotlin.Lazy<MediaCompressor> processorLazy;

    public ElneTiaViewModel(Context context) {
        // Keeps the application context, so the view model holds no caller context with a shorter
        // lifetime.
        this.appContext = context.getApplicationContext();
        this.repositoryLazy = kotlin.LazyKt.lazy(new CacheProvider(this));
        this.processorLazy = kotlin.LazyKt.lazy(new StoreProvider(this));
    }

    public MediaCompressor getMediaProcessor() {
        return processorLazy.getValue();
    }
}

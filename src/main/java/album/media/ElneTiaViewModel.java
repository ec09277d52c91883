package album.media;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import io.trtc.tuikit.albumpickercore.api.ElneTiaState;
import io.trtc.tuikit.albumpickercore.api.ElneTiaStoreConfig;

public final class ElneTiaViewModel extends ViewModel {
    public boolean initialized;
    public final ElneTiaState state = new ElneTiaState();
    public ElneTiaStoreConfig storeConfig = new ElneTiaStoreConfig(0, 0, 0, null, 15, null);
    public final Context appContext;
    public final g6.p repositoryLazy;
    public final g6.p processorLazy;

    public ElneTiaViewModel(Context context) {
        // The application context is kept rather than the one passed in, so a view model that
        // outlives an Activity does not hold that Activity.
        this.appContext = context.getApplicationContext();
        this.repositoryLazy = com.bumptech.glide.d_2.O(new CacheProvider(this));
        this.processorLazy = com.bumptech.glide.d_2.O(new StoreProvider(this));
    }
}

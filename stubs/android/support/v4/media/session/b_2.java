// Stand-in for webview_flutter_android's pigeon wrapError under a shrinker name: wraps the error's text in a list.
package android.support.v4.media.session;

import java.util.Arrays;
import java.util.List;

public final class b_2 {
    public static List<Object> Y(Throwable error) {
        // The third entry is null here, where pigeon's wrapError puts cause and stack trace text.
        return Arrays.asList(error.getClass().getSimpleName(), error.toString(), null);
    }
}

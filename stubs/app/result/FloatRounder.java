// Stand-in for the webview_flutter plugin (not served by any registry): its wrapResult helper.
package app.result;

import java.util.Collections;
import java.util.List;

public final class FloatRounder {
    public static List<Object> wrapResult(Object result) {
        return Collections.singletonList(result);
    }
}

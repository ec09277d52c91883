// Stand-in for the webview_flutter plugin's pigeon wrapResult helper (not served by any registry):
// wraps the result in a list.
package app.result;

import java.util.Collections;
import java.util.List;

public final class ResultWrapper {
    public static List<Object> wrapResult(Object result) {
        return Collections.singletonList(result);
    }
}

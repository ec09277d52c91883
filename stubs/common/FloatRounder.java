// Stand-in for webview_flutter_android's pigeon result wrapper: wraps the value in a list.
package common;

import java.util.Collections;

public final class FloatRounder {
    public static Object wrap(Object value) {
        return Collections.singletonList(value);
    }
}

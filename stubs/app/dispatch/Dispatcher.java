// Stand-in for a Flutter plugin's result-on-main-thread wrapper: keeps the result.
package app.dispatch;

import io.flutter.plugin.common.MethodChannel;

public class Dispatcher {
    public MethodChannel.Result bridge;
}

// Stand-in for a Flutter plugin's result-on-main-thread wrapper: keeps the result.
package results;

import io.flutter.plugin.common.MethodChannel;

public class ResultPoster {
    public MethodChannel.Result result;
}

// Stand-in for Flutter's MethodCodec: this codec-free stand-in passes calls as plain objects.
package io.flutter.plugin.common;

public interface MethodCodec {
}

// Stand-in for Flutter's MessageCodec: this codec-free stand-in passes messages as plain objects.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}

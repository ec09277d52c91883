// Stand-in for Flutter's StandardMethodCodec: this codec-free stand-in passes calls as plain objects.
package io.flutter.plugin.common;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
}

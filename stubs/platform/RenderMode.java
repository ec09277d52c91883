// Stand-in for the Flutter embedding's platform-view render modes (not served by any registry).
package platform;

public enum RenderMode {
    HYBRID_ONLY,
    TEXTURE_WITH_HYBRID_FALLBACK,
    TEXTURE_WITH_VIRTUAL_FALLBACK
}

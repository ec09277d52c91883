// Stand-in for androidx.media's AudioAttributesImpl (androidx.media is not a dependency).
package androidx.media;

public interface AudioAttributesImpl {
}

// Stand-in for emoji2 internals as its background font loader uses them: the metadata repo loader.
package app.dispatch;

public interface MetadataLoader {
    void load(MetadataLoadCallback callback);
}

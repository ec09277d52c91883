// Stand-in for emoji2's EmojiCompat.MetadataRepoLoaderCallback as its background loader calls it.
package app.bridge2;

public class LoaderCallback {
    public void onFailed(Throwable throwable) {
    }
}

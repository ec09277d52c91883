// Stand-in for emoji2 internals as its background font loader uses them: the default config factory.
package app.text;

import android.content.Context;

public final class FontConfigFactory {
    public static Config create(Context context) {
        return null;
    }

    public static class Config {
        public Object loader;
    }
}

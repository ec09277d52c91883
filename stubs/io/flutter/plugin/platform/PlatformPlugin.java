// Stand-in for Flutter's PlatformPlugin: answers the platform channel's clipboard calls with the
// system clipboard.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    public final PlatformChannel.PlatformMessageHandler mPlatformMessageHandler;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel, PlatformPluginDelegate delegate) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        mPlatformMessageHandler = new PlatformChannel.PlatformMessageHandler() {
            @Override
            public CharSequence getClipboardData(String format) {
                ClipData clip = clipboard.getPrimaryClip();
                // The format is ignored here, while Flutter's plugin returns text only for a
                // plain-text or null format.
                return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(activity);
            }

            @Override
            public void setClipboardData(String text) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }

            @Override
            public boolean clipboardHasStrings() {
                ClipData clip = clipboard.getPrimaryClip();
                // Flutter's plugin checks the clip description for a text MIME type instead.
                return clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null;
            }
        };
        platformChannel.setPlatformMessageHandler(mPlatformMessageHandler);
    }

    public interface PlatformPluginDelegate {}
}

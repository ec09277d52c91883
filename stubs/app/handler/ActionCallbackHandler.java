// Stand-in for media3-exoplayer analytics internals (the media period queue tracker): a media period id.
package app.handler;

public class ActionCallbackHandler {
}

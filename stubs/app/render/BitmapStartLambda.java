// Stand-in for the video_player plugin's data source type (not served by any registry).
package app.render;

public class BitmapStartLambda {
}

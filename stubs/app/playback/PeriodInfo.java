// Stand-in for media3-exoplayer analytics internals (the media period queue tracker): a timeline period.
package app.playback;

public class PeriodInfo {
}

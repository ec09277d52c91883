// Stand-in for media3-exoplayer's AnalyticsListener.EventTime under its shrinker name.
package k1;

public class a_2 {
}

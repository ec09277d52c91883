// Stand-in for a media3 analytics event lambda (decoder counters): keeps its values.
package analytics;

public final class CountersEvent {
    public final Object eventTime;
    public final Object counters;

    public CountersEvent(Object eventTime, Object counters) {
        this.eventTime = eventTime;
        this.counters = counters;
    }
}

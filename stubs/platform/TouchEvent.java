// Stand-in for the Flutter embedding's PlatformViewsChannel.PlatformViewTouch (not served by any registry): keeps its values.
package platform;

public final class TouchEvent {
    /**
     * Arguments share one array; Flutter's PlatformViewTouch has one field each.
     */
    public final Object[] values;

    public TouchEvent(int viewId, Number downTime, Number eventTime, int action, int pointerCount,
            Object pointerProperties, Object pointerCoords, int metaState, int buttonState, float xPrecision,
            float yPrecision, int deviceId, int edgeFlags, int source, int flags, long motionEventId) {
        this.values = new Object[] {viewId, downTime, eventTime, action, pointerCount, pointerProperties,
                pointerCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags,
                motionEventId};
    }
}

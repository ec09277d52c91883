// Stand-in for Compose UI's internal PointerInputChangeEventProducer (made-up name); dispatch answers itself as the event.
package app.bridge2;

public class PointerInputDelegate {
    public Object pointers;

    public PointerInputDelegate dispatch(Object pointerInputEvent, Object ownerView) {
        return this;
    }
}

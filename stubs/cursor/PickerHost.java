// Stand-in for the Flutter embedding's MouseCursorChannel handler (not served by any registry): does nothing.
package cursor;

public class PickerHost {
    public void activateCursor(String kind) {
    }
}

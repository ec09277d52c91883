// Stand-in for the record plugin's recorder state (the Flutter plugin is not served by any registry).
package audio;

public enum RecorderAction {
    PAUSE,
    RECORD,
    STOP;

    public int getId() {
        return ordinal();
    }
}

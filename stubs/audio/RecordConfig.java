// Stand-in for the record plugin's RecordConfig (the Flutter plugin is not served by any registry).
package audio;

public class RecordConfig {
    public AudioCodec codec;
    public String outputPath;
}

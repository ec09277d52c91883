// Stand-in for media3-extractor's SubtitleExtractor under its shrinker name (c = samples, j = seek time, f = write).
package d2;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public List<Object> c = new ArrayList<>();
    public long j;

    public void f(Object sample) {
    }
}

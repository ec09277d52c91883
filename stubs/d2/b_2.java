// Stand-in for media3-extractor's CuesWithTiming under its shrinker name.
package d2;

public class b_2 {
    public Object a;
    public long b;
    public long c;
    public long d;
}

// Stand-in for a library-internal class whose shared char table is read (shrinker name).
package H3;

public class o {
    public static final char[] a = new char[0];
}

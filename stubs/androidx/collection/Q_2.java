// Stand-in for androidx.collection's ScatterSet with its library-internal arrays (shrinker name).
package androidx.collection;

public class Q_2 {
    public long[] a = new long[0];
    public Object[] b = new Object[0];
}

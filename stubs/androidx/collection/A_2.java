// Stand-in for androidx.collection's MutableLongList under its shrinker name (a = content, b = size).
package androidx.collection;

public class A_2 {
    public long[] a;
    public int b;

    public A_2(int initialCapacity) {
        this.a = new long[initialCapacity];
    }
}

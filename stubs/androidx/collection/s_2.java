// Stand-in for androidx.collection's LongSparseArray under its shrinker name (g = size, h = valueAt).
package androidx.collection;

public class s_2 {
    public int g() {
        return 0;
    }

    public Object h(int index) {
        return null;
    }
}

package app.push;

import java.util.Comparator;

import lazy.IntPair;

public final class DescendingLongComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // The casts require every element to be an IntPair whose second value is a Long; any other
        // element throws ClassCastException.
        return com.bumptech.glide.c_2.l((Long) ((IntPair) b).getSecond(), (Long) ((IntPair) a).getSecond());
    }
}

package app.push;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class DescendingLongComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // The casts require every element to be an Pair whose second value is a Long; any other
        // element throws ClassCastException.
        return ComparisonsKt.compareValues((Long) ((Pair) b).getSecond(), (Long) ((Pair) a).getSecond());
    }
}

// Stand-in for androidx.collection's MutableScatterSet (shrinker name).
package androidx.collection;

public class G_2 extends Q_2 {
}

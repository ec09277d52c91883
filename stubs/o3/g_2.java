// Stand-in for a library-internal pooled object (shrinker name).
package o3;

public class g_2 {
}

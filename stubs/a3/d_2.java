// Stand-in for a Flutter pigeon reply interface under its shrinker name (not served by any registry).
package a3;

public interface d_2 {
    void e(Object reply);
}

// Stand-in for a Flutter embedding reply interface under its shrinker name (not served by any registry).
package J5;

public interface c_2 {
    void e(Object reply);
}

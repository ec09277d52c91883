// Stand-in for a Flutter embedding message-handler interface under its shrinker name (not served by any registry).
package J5;

public interface b_2 {
    void d(Object message, a3.d_2 reply);
}

// Stand-in for media3-common's Player.Listener under its shrinker name (the callbacks this tree calls).
package d1;

import java.util.List;

public interface K_2 {
    void w(C_2 value);

    void E(d_2 value);

    void o(f1.c_2 value);

    void D(E_2 value);

    void y(List<?> value);
}

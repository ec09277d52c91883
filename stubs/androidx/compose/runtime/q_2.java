// Stand-in for compose-runtime internals (shrinker name): CompositionImpl.
package androidx.compose.runtime;

import java.util.Collections;
import java.util.List;

public class q_2 {
    public C0_2 c;
    public boolean B_2;

    public List<Object> z() {
        return Collections.emptyList();
    }
}

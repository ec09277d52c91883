// Stand-in for compose-animation's FloatSpringSpec under its shrinker name: keeps its threshold.
package androidx.compose.animation.core;

public class w_2 implements v_2 {
    public final float visibilityThreshold;

    public w_2(float visibilityThreshold) {
        this.visibilityThreshold = visibilityThreshold;
    }
}

// Stand-in for compose-animation's internal Animations interface under its shrinker name.
package androidx.compose.animation.core;

public interface s_2 {
    v_2 get(int index);
}

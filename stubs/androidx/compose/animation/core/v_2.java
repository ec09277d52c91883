// Stand-in for compose-animation's FloatAnimationSpec under its shrinker name.
package androidx.compose.animation.core;

public interface v_2 {
}

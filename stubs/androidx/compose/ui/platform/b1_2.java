// Stand-in for a compose-ui internal interface under its shrinker name.
package androidx.compose.ui.platform;

public interface b1_2 {
}

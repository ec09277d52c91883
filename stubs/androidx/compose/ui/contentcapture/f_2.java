// Stand-in for compose-ui's internal content-capture manager (shrinker name).
package androidx.compose.ui.contentcapture;

public class f_2 {
}

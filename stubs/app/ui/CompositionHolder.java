// Stand-in for the compose-runtime internal that holds a composition (named so where it is used).
package app.ui;

public class CompositionHolder {
    public androidx.compose.runtime.q_2 composition;
}

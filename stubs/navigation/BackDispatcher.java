// Stand-in for androidx.activity's OnBackPressedDispatcher (androidx.activity is not a dependency).
package navigation;

public class BackDispatcher {
}

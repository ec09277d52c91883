// Stand-in for an androidx.fragment internal host fragment type.
package fragments;

public class HostFragment {
}

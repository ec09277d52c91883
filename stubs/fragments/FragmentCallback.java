// Stand-in for an androidx.fragment internal callback interface.
package fragments;

public interface FragmentCallback {
}

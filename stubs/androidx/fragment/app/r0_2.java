// Stand-in for androidx.fragment's internal SpecialEffectsController.Operation.State (shrinker name).
package androidx.fragment.app;

public enum r0_2 {
    VISIBLE
}

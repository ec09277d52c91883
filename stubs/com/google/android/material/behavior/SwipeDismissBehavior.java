// Stand-in for Material's SwipeDismissBehavior (Material is not a dependency: its carousel internals
// stand in under their real names too), with the members the swipe-dismiss accessibility action reads.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior<V extends View> {
    public int swipeDirection;
    public OnDismissListener listener;

    public interface OnDismissListener {
        void onDismiss(View view);
    }

    /**
     * Always false in this stub, unlike Material, whose default returns true.
     */
    public boolean canSwipeDismissView(View view) {
        return false;
    }
}

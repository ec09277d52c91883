package io.trtc.tuikit.atomicx.elnetia.view.common;

import android.view.View;

/**
 * Click listener whose kind routes the click. 0 goes to ElneTiaCamera and any other value to
 * ElneTiaMainViewCommon, both with the same action.
 */
public final class ElneTiaClickListener implements View.OnClickListener {
    public final int kind;
    public final kotlin.jvm.functions.Function0 action;

    public ElneTiaClickListener(int kind, kotlin.jvm.functions.Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ElneTiaCamera.onViewClick(this.action, view);
                return;
            default:
                ElneTiaMainViewCommon.onViewClick(this.action, view);
                return;
        }
    }
}

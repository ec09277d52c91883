package io.trtc.tuikit.atomicx.elnetia.view.likewechat;

import android.view.View;

/**
 * One listener class serves several bottom bar controls. Kind is fixed at construction and picks
 * the bar itself, edit or original; any value other than 0, 1 or 2 gets send.
 */
public final class WeChatBottomBarClickListener implements View.OnClickListener {
    public final int kind;
    public final WeChatBottomBarView view;

    public WeChatBottomBarClickListener(WeChatBottomBarView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WeChatBottomBarView.onBarClick(this.view, view);
                return;
            case 1:
                WeChatBottomBarView.onEditClick(this.view, view);
                return;
            case 2:
                WeChatBottomBarView.onOriginalClick(this.view, view);
                return;
            default:
                WeChatBottomBarView.onSendClick(this.view, view);
                return;
        }
    }
}

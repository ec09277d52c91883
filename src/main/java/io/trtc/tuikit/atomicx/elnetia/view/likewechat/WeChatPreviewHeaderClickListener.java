package io.trtc.tuikit.atomicx.elnetia.view.likewechat;

import android.view.View;

/**
 * Click listener for the preview header. Kind 0 handles a click on back and any other value one
 * on the selection badge, always passing the clicked view on.
 */
public final class WeChatPreviewHeaderClickListener implements View.OnClickListener {
    public final int kind;
    public final WeChatPreviewHeaderView view;

    public WeChatPreviewHeaderClickListener(WeChatPreviewHeaderView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WeChatPreviewHeaderView.onBackClick(this.view, view);
                return;
            default:
                WeChatPreviewHeaderView.onSelectClick(this.view, view);
                return;
        }
    }
}

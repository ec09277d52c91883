package io.trtc.tuikit.atomicx.elnetia.view.common;

import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaPermissionRequester;

import java.util.Map;

public final class ElneTiaResultListener implements j.b_2 {
    public final int kind;
    public final Object owner;

    public ElneTiaResultListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Owner and result must match the kind. 0 and 1 need an ElneTiaCamera owner and a
        // j.a_2 result, 2 needs a Boolean, and any other kind needs a permission requester and a
        // Map. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                ElneTiaCamera.onActivityResultReceived((ElneTiaCamera) this.owner, (j.a_2) obj);
                return;
            case 1:
                ElneTiaCamera.onLaunchResult((ElneTiaCamera) this.owner, (j.a_2) obj);
                return;
            case 2:
                ElneTiaCamera.onPermissionResult((ElneTiaCamera) this.owner, (Boolean) obj);
                return;
            default:
                ElneTiaPermissionRequester.onPermissionsResult((ElneTiaPermissionRequester) this.owner, (Map) obj);
                return;
        }
    }
}

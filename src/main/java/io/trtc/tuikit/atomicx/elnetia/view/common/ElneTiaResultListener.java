package io.trtc.tuikit.atomicx.elnetia.view.common;

import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaPermissionRequester;

import java.util.Map;

public final class ElneTiaResultListener<O> implements androidx.activity.result.ActivityResultCallback<O> {
    public final int kind;
    public final Object owner;

    public ElneTiaResultListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(O obj) {
        // Owner and result must match the kind. 0 and 1 need an ElneTiaCamera owner and an
        // ActivityResult result, 2 needs a Boolean, and any other kind needs a permission requester and a
        // Map. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                ElneTiaCamera.onPhotoResult((ElneTiaCamera) this.owner, (androidx.activity.result.ActivityResult) obj);
                return;
            case 1:
                ElneTiaCamera.onVideoResult((ElneTiaCamera) this.owner, (androidx.activity.result.ActivityResult) obj);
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

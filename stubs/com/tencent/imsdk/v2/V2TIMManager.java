// Stand-in for the Tencent IM SDK's manager (not served). There is no IM server: every call
// answers that the SDK is not connected.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always reports error -1 here; the real IM SDK runs the named API.
     */
    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        if (callback != null) {
            callback.onError(-1, "IM SDK not connected");
        }
    }
}

// Stand-in for the QQ SDK (com.tencent.tauth, a sign-in and share host that can't run here): its result listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

// Stand-in for com.facebook.FacebookCallback (Facebook login SDK, a sign-in service not here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

// Stand-in for the Facebook Android SDK's FacebookCallback: the login result listener that
// LoginManager.registerCallback attaches to a CallbackManager.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

// Stand-in for the VK Android SDK's VKAccessToken: the token and user id of the signed-in account.
// The current token lives in memory only; VKSdk sets it on sign-in and clears it on logout.
package com.vk.sdk;

public class VKAccessToken {

    private static VKAccessToken currentToken;

    public String accessToken;

    public String userId;

    public VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public static synchronized VKAccessToken currentToken() {
        return currentToken;
    }

    static synchronized void setCurrentToken(VKAccessToken token) {
        currentToken = token;
    }
}

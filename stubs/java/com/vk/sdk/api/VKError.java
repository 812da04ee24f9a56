// Stand-in for the VK Android SDK's VKError: the error a request or sign-in reports, with the
// server's message in errorMessage.
package com.vk.sdk.api;

public class VKError {

    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public String errorMessage;

    public VKError(int errorCode) {
        this.errorMessage = errorCode == VK_CANCELED ? "User canceled request" : "API error";
    }

    public VKError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

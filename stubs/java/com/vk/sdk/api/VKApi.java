// Stand-in for the VK Android SDK's VKApi: entry points to the API method groups the app calls.
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiFriends;
import com.vk.sdk.api.methods.VKApiMessages;

public class VKApi {

    public static VKApiFriends friends() {
        return new VKApiFriends();
    }

    public static VKApiMessages messages() {
        return new VKApiMessages();
    }
}

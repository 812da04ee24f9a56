// Stand-in for the VK Android SDK's VKApiMessages: builds messages.* requests.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiMessages {

    public VKRequest getHistory(VKParameters params) {
        return new VKRequest("messages.getHistory", params);
    }

    public VKRequest getLongPollServer(VKParameters params) {
        return new VKRequest("messages.getLongPollServer", params);
    }
}

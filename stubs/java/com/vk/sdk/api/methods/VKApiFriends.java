// Stand-in for the VK Android SDK's VKApiFriends: builds friends.* requests.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiFriends {

    public VKRequest get(VKParameters params) {
        return new VKRequest("friends.get", params);
    }

    public VKRequest getOnline(VKParameters params) {
        return new VKRequest("friends.getOnline", params);
    }
}

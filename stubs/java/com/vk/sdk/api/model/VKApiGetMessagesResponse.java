// Stand-in for the VK Android SDK's VKApiGetMessagesResponse: one page of messages.getHistory,
// newest first, with the total count.
package com.vk.sdk.api.model;

public class VKApiGetMessagesResponse {

    public int count;

    public VKList<VKApiMessage> items;
}

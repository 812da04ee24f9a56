// Stand-in for the VK Android SDK's VKApiGetLongPollServerResponse: the answer of
// messages.getLongPollServer.
package com.vk.sdk.api.model;

public class VKApiGetLongPollServerResponse {

    public VKApiLongPollServer server;
}

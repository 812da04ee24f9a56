// Stand-in for the VK Android SDK's VKApiLongPollServer: address, key and last event number of the
// long poll server.
package com.vk.sdk.api.model;

public class VKApiLongPollServer {

    public String key;

    public String server;

    public long ts;
}

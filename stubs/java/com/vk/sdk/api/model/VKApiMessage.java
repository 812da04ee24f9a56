// Stand-in for the VK Android SDK's VKApiMessage: one private message (field names as in the API;
// date in Unix seconds).
package com.vk.sdk.api.model;

public class VKApiMessage {

    public int id;

    public int user_id;

    public long date;

    public boolean read_state;

    public boolean out;

    public String body = "";
}

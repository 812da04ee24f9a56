// Stand-in for the VK Android SDK's VKApiUserFull: a VK user with the fields friends.get gives
// (field names as in the API). online and online_mobile drive friends.getOnline.
package com.vk.sdk.api.model;

public class VKApiUserFull {

    public int id;

    public String first_name = "";

    public String last_name = "";

    public String nickname = "";

    public String photo_100;

    public String photo_200;

    public String photo_max_orig;

    public boolean online;

    public boolean online_mobile;
}

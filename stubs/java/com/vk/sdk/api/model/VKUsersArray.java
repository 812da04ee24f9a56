// Stand-in for the VK Android SDK's VKUsersArray: the users that friends.get returns.
package com.vk.sdk.api.model;

public class VKUsersArray extends VKList<VKApiUserFull> {
}

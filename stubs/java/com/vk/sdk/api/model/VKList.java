// Stand-in for the VK Android SDK's VKList: a list of API model objects.
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKList<T> extends ArrayList<T> {
}

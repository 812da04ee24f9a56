// Stand-in for the VK Android SDK's VKResponse: the server's answer as JSON and as the parsed model
// of the method.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {

    public JSONObject json;

    public Object parsedModel;
}

// Stand-in for the VK Android SDK's VKCallback: the result callback of VKSdk.onActivityResult.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {

    void onResult(RESULT res);

    void onError(VKError error);
}

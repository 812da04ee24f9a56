// Stand-in for the VK Android SDK's VKRequest: one API method call. Instead of VK's servers it is
// answered by stubs.vk.VkServerStub from the data a run or test put there. executeWithListener
// answers on the main thread after the current event; executeSyncWithListener answers on the
// calling thread before it returns.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import stubs.vk.VkServerStub;

public class VKRequest {

    public final String methodName;

    private final VKParameters parameters;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters != null ? parameters : new VKParameters();
    }

    public VKParameters getMethodParameters() {
        return parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeSyncWithListener(listener);
            }
        });
    }

    public void executeSyncWithListener(VKRequestListener listener) {
        VKResponse response = new VKResponse();
        VKError error = VkServerStub.answer(this, response);
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onComplete(response);
        } else {
            listener.onError(error);
        }
    }

    public static abstract class VKRequestListener {

        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }
    }
}

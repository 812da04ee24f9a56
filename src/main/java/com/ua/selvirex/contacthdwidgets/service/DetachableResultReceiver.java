package com.ua.selvirex.contacthdwidgets.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.ua.selvirex.contacthdwidgets.utils.L;

/**
 * ResultReceiver whose target can be set after construction. Results go to the current
 * {@link Receiver} on the Handler's thread; while none is set they are logged and dropped.
 */
public class DetachableResultReceiver extends ResultReceiver {

    private static final String TAG = DetachableResultReceiver.class.getSimpleName();

    private Receiver receiver;

    public DetachableResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        } else {
            L.e(TAG, "onReceiveResult. no receiver, result dropped: " + resultCode);
        }
    }
}

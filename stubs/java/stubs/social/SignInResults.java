// Part of the Facebook, VK and Twitter SDK stand-ins (not an SDK class): hands a sign-in result to
// the activity that started the sign-in, through that activity's own onActivityResult, as Android
// does when the SDK's login screen finishes. It is posted to the main thread, so it arrives after the
// caller's current event, like a real activity result.
package stubs.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class SignInResults {

    private SignInResults() {
    }

    public static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot deliver the sign-in result", e);
                }
            }
        });
    }
}

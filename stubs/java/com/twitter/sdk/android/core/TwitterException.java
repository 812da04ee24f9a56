// Stand-in for the Twitter Kit's TwitterException: a failed sign-in or API call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}

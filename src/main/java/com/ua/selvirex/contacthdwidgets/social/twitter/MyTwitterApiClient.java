package com.ua.selvirex.contacthdwidgets.social.twitter;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * API client of one session that also serves the app's own CustomService endpoints.
 */
public class MyTwitterApiClient extends TwitterApiClient {

    public MyTwitterApiClient(TwitterSession session) {
        super(session);
    }

    CustomService getCustomService() {
        return getService(CustomService.class);
    }
}

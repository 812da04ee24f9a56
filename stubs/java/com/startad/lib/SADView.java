// Stand-in for the StartAd SDK's SADView banner: it loads nothing and shows nothing (a view that
// stays GONE), so the ad slot is empty.
package com.startad.lib;

import android.content.Context;
import android.view.View;

public class SADView extends View {

    public SADView(Context context, String applicationId) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd(String placement, String language) {
    }

    public void destroy() {
    }
}

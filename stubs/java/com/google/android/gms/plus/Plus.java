// Stand-in for Google Play services' Plus: the Google+ API entry points (Plus.API, Plus.PeopleApi).
// PeopleApi answers from stubs.googleplus.GooglePlusAccountStub and PeopleServerStub.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

import stubs.googleplus.PeopleServerStub;

public final class Plus {

    public static final Api API = new Api();

    public static final People PeopleApi = PeopleServerStub.peopleApi();

    private Plus() {
    }
}

// Stand-in for the Odnoklassniki Android SDK's OkAuthType: how authorization may be done.
package ru.ok.android.sdk.util;

public enum OkAuthType {
    ANY
}

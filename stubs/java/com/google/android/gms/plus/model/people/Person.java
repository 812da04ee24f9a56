// Stand-in for Google Play services' Person (a Google+ profile): the members the app reads.
package com.google.android.gms.plus.model.people;

public interface Person {

    interface Image {
        String getUrl();
    }

    String getId();

    String getDisplayName();

    Image getImage();

    String getUrl();
}

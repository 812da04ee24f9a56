// Part of the Google Play services stand-in (not an SDK class): a plain Google+ Person made from
// values a run or test gives.
package stubs.googleplus;

import com.google.android.gms.plus.model.people.Person;

public class StubPerson implements Person {

    private final String id;
    private final String displayName;
    private final String imageUrl;
    private final String url;

    public StubPerson(String id, String displayName, String imageUrl, String url) {
        this.id = id;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Image getImage() {
        return new Image() {
            @Override
            public String getUrl() {
                return imageUrl;
            }
        };
    }

    @Override
    public String getUrl() {
        return url;
    }
}

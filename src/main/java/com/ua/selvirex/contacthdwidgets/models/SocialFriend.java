/*
 * Turns the friend lists of the supported social networks into one common SocialFriend shape,
 * through a static converter per network. Converters given null return an empty list, while the
 * odkl one parses a JSON string and throws on bad input. Photo and profile URLs take the first
 * non-empty candidate through firstNotEmpty, and a profile URL is built from the user id where the
 * network gives none.
 */
package com.ua.selvirex.contacthdwidgets.models;

import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.twitter.sdk.android.core.models.User;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKUsersArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A friend from one of the social networks, as the friend pickers list it. The type is a
 * ContactType name; the name is never null.
 */
public class SocialFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String name;
    private String nickname;
    private String smallPhotoUrl;
    private String largePhotoUrl;
    private String profileUrl;

    public SocialFriend(String id, String type, String name, String nickname, String smallPhotoUrl,
                        String largePhotoUrl, String profileUrl) {
        this.id = id;
        this.type = type;
        this.name = name != null ? name : "";
        this.nickname = nickname;
        this.smallPhotoUrl = smallPhotoUrl;
        this.largePhotoUrl = largePhotoUrl;
        this.profileUrl = profileUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public String getLargePhotoUrl() {
        return largePhotoUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    /**
     * Returns the first argument that is neither null nor empty, or null if there is none. For
     * example, ("", null, "a") gives "a".
     */
    private static String firstNotEmpty(String... values) {
        for (String value : values) {
            if (value != null && value.length() > 0) return value;
        }
        return null;
    }

    public static ArrayList<SocialFriend> convertVkUsersToFriends(VKUsersArray users) {
        ArrayList<SocialFriend> result = new ArrayList<>();
        if (users == null) return result;
        for (VKApiUserFull user : users) {
            String id = String.valueOf(user.id);
            // The first and last names are joined with a space and then trimmed, so a missing part
            // leaves no stray space. A null first name with last name Smith gives "Smith", and
            // both null give "".
            String name = ((user.first_name != null ? user.first_name : "") + " "
                    + (user.last_name != null ? user.last_name : "")).trim();
            // The small photo prefers photo_100 over photo_200. The large one tries
            // photo_max_orig, then photo_200, then photo_100. The profile URL is always built from
            // the numeric id.
            result.add(new SocialFriend(id, ContactType.vk.toString(), name, user.nickname,
                    firstNotEmpty(user.photo_100, user.photo_200),
                    firstNotEmpty(user.photo_max_orig, user.photo_200, user.photo_100),
                    "https://vk.com/id" + id));
        }
        return result;
    }

    /**
     * Reads the JSON array that users.getInfo returns. Anything but an array (an error object)
     * throws.
     */
    public static ArrayList<SocialFriend> convertOdklUsersToFriends(String json) throws JSONException {
        ArrayList<SocialFriend> result = new ArrayList<>();
        JSONArray users = new JSONArray(json);
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            // getString throws when uid is missing, which aborts the whole conversion and not just
            // this user.
            String id = user.getString("uid");
            // optString gives "" for an absent key, which firstNotEmpty skips. So the small photo
            // falls from pic128x128 to pic50x50 and then to null.
            String small = firstNotEmpty(user.optString("pic128x128"), user.optString("pic50x50"));
            // With no pic640x480, the large photo reuses the small one.
            String large = firstNotEmpty(user.optString("pic640x480"), small);
            String profileUrl = firstNotEmpty(user.optString("url_profile"), "https://ok.ru/profile/" + id);
            // optString gives "" when name is absent. This network supplies no nickname.
            result.add(new SocialFriend(id, ContactType.odkl.toString(), user.optString("name"), null,
                    small, large, profileUrl));
        }
        return result;
    }

    public static ArrayList<SocialFriend> convertTwUsersToFriends(List<User> users) {
        ArrayList<SocialFriend> result = new ArrayList<>();
        if (users == null) return result;
        for (User user : users) {
            // idStr is preferred. Otherwise the numeric id is used as text, which is never empty,
            // so the id is never null.
            String id = firstNotEmpty(user.idStr, String.valueOf(user.id));
            // The https avatar URL is preferred over the plain one.
            String small = firstNotEmpty(user.profileImageUrlHttps, user.profileImageUrl);
            // "_normal" marks the 48px avatar; without it the URL gives the original size.
            String large = small != null ? small.replace("_normal", "") : null;
            result.add(new SocialFriend(id, ContactType.twitter.toString(), user.name, user.screenName,
                    small, large, "https://twitter.com/" + user.screenName));
        }
        return result;
    }

    public static ArrayList<SocialFriend> convertGooglePlusUserToFriend(PersonBuffer personBuffer) {
        ArrayList<SocialFriend> result = new ArrayList<>();
        if (personBuffer == null) return result;
        for (int i = 0; i < personBuffer.getCount(); i++) {
            Person person = personBuffer.get(i);
            // A person without an image gets null for both photo URLs. Otherwise the same URL
            // serves as both the small and the large photo.
            String photoUrl = person.getImage() != null ? person.getImage().getUrl() : null;
            result.add(new SocialFriend(person.getId(), ContactType.google_plus.toString(),
                    person.getDisplayName(), null, photoUrl, photoUrl, person.getUrl()));
        }
        return result;
    }
}

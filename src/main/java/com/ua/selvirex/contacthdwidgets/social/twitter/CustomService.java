package com.ua.selvirex.contacthdwidgets.social.twitter;

import com.twitter.sdk.android.core.Callback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit endpoints for user lists, paged by the cursor value each response returns.
 */
interface CustomService {

    /**
     * Returns a cursored collection of user objects for the user's followers.
     */
    @GET("/1.1/followers/list.json")
    void followers(
            @Query("user_id") long userId, @Query("count") Integer count, @Query("cursor") Integer cursor,
            Callback<FabricTwitterManager.FriendsResult> cb);

    /**
     * Returns a cursored collection of user objects for every user the given user is following (their friends).
     */
    @GET("/1.1/friends/list.json")
    void friends(
            @Query("user_id") long userId, @Query("count") Integer count, @Query("cursor") long cursor,
            Callback<FabricTwitterManager.FriendsResult> cb);
}

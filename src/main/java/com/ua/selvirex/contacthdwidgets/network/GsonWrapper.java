package com.ua.selvirex.contacthdwidgets.network;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing server answers.
 */
public class GsonWrapper {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) gson = new Gson();
        return gson;
    }
}

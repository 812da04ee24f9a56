/*
 * Splits the underscore-separated id string and returns the matching users from the map in that
 * order, skipping ids the map lacks. For example, "3_7_3" with only 3 in the map gives that user
 * twice.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.db.entity.User;

import java.util.ArrayList;
import java.util.HashMap;

public class SortUtils {

    public static ArrayList<User> getSortedUserList(String idSequence, HashMap<String, User> userHashMap) {

        ArrayList<User> userArrayList = new ArrayList<>();

        if (!TextUtils.isEmpty(idSequence)) {
            String[] idArray = idSequence.split("_");
            for(String id: idArray) {
                if (userHashMap.containsKey(id)) userArrayList.add(userHashMap.get(id));
            }
        }

        return userArrayList;
    }
}

/*
 * Converts between arrays and comma-joined strings, and between arrays and lists.
 * floatArrayToString and stringToFloatArray form a pair: values joined with commas can be split
 * back into floats.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {

    /**
     * Joins values with commas, so {1.5f, 2f} gives "1.5,2.0". An empty array gives null, not "".
     * String.valueOf of a float is never empty, so the isEmpty branch is taken only for the first
     * element.
     */
    public static String floatArrayToString(float[] floatArray) {
        String resultString = null;
        for (float value : floatArray) {
            if (TextUtils.isEmpty(resultString)) {
                resultString = String.valueOf(value);
            } else {
                resultString += "," + value;
            }
        }
        return resultString;
    }

    /**
     * Same joining as floatArrayToString for any objects. Null elements become "null", and an
     * empty array gives null.
     */
    public static String arrayToString(Object[] array) {
        String resultString = null;
        for (Object value : array) {
            if (resultString == null) {
                resultString = String.valueOf(value);
            } else {
                resultString += "," + value;
            }
        }
        return resultString;
    }

    /**
     * Returns null for a null or empty string. A piece that does not parse becomes 0, so "1.5,x,3"
     * gives {1.5, 0, 3}. split drops trailing empty pieces, so "1,2," gives two values, while ",1"
     * gives {0, 1}.
     */
    public static float[] stringToFloatArray(String string) {
        float[] floatArray = null;
        if (!TextUtils.isEmpty(string)) {
            String[] valuesArray = string.split(",");
            floatArray = new float[valuesArray.length];
            for (int i = 0; i < valuesArray.length; i++) {
                try {
                    floatArray[i] = Float.valueOf(valuesArray[i]);
                }catch (Exception e){
                    floatArray[i] = 0;
                }
            }
        }
        return floatArray;
    }

    /**
     * Copies the elements, in order, into a new ArrayList.
     */
    public static ArrayList<String> arrayToList(String[] array) {
        ArrayList<String> resultList = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            resultList.add(array[i]);
        }
        return resultList;
    }

    /**
     * Copies into a new list, boxing each int to an Integer.
     */
    public static List<Integer> arrayToList(int[] intArray) {
        List<Integer> resultList = new ArrayList<>();
        for (int i = 0; i < intArray.length; i++) {
            resultList.add(intArray[i]);
        }
        return resultList;
    }
}

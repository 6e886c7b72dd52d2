package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad service's settings, which can't be had here: keeps the keywords.
 */
public class AdSettings {
    private static String[] keys = new String[0];

    public static void setKey(String[] keys) {
        AdSettings.keys = keys;
    }
}

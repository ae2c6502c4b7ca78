/*
 * Holds a mutable static logging switch and log tag.
 */
package com.plugin.gamecloud;

public class Constances {

    public static boolean LOG = true;

    public static String LOG_TAG = "GameCloud";
}

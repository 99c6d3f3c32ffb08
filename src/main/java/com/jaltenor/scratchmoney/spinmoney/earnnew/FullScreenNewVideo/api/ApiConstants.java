/*
 * Holds one public, mutable static string shared across classes.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api;

public class ApiConstants {
    public static String secretKey = "abcdef123456";
}

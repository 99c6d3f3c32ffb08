/*
 * Holds shared static values, including the folder name under external storage where downloaded
 * videos are saved.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo;

import java.util.ArrayList;

public class VideoConstants
{


    public static ArrayList<String> videoList=new ArrayList<>();
    public  static  String folderName = "Full Screen Video Status";
}

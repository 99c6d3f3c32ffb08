package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

/** One row of DatabaseHelper's tbl_download_video table. */
public class DownloadedVideo extends VideoRow {
}

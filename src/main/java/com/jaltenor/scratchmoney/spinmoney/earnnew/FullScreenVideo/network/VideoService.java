/*
 * Declares one POST request per language, each fetching a fixed JSON file that Gson parses into
 * that language's response type.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network;

import retrofit2.http.POST;

import retrofit2.Call;

// Paths are relative to the base URL set in ApiClient
public interface VideoService {
/**
 * Each %20 encodes a space, so these paths name folders and files whose names contain spaces.
 */
@POST("Tamil%20Video/Tamil%20FullScreen%20Video.json")
Call<TamilVideoResponse> getTamilVideos();

@POST("Marathi%20Video/Marathi%20FullScreen%20Video.json")
Call<MarathiVideoResponse> getMarathiVideos();

@POST("Hindi%20Video/Hindi%20FullScreen%20Video.json")
Call<HindiVideoResponse> getHindiVideos();

@POST("Punjabi%20Video/Punjabi%20FullScreen%20Video.json")
Call<PunjabiVideoResponse> getPunjabiVideos();

@POST("English%20Video/English%20FullScreen%20Video.json")
Call<EnglishVideoResponse> getEnglishVideos();

@POST("Gujarati%20Video/Gujarati%20FullScreen%20Video.json")
Call<GujaratiVideoResponse> getGujaratiVideos();
}

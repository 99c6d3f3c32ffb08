package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.a;

import e.b.o;

import retrofit2.Call;

// Paths are relative to the base URL set in ApiClient
public interface VideoService {
/**
 * Each path names one JSON file per language, with spaces written as %20. The matching response
 * type reads its list from the key "array".
 */
@o(a = "Tamil%20Video/Tamil%20FullScreen%20Video.json")
Call<TamilVideoResponse> getTamilVideos();

@o(a = "Marathi%20Video/Marathi%20FullScreen%20Video.json")
Call<MarathiVideoResponse> getMarathiVideos();

@o(a = "Hindi%20Video/Hindi%20FullScreen%20Video.json")
Call<HindiVideoResponse> getHindiVideos();

@o(a = "Punjabi%20Video/Punjabi%20FullScreen%20Video.json")
Call<PunjabiVideoResponse> getPunjabiVideos();

@o(a = "English%20Video/English%20FullScreen%20Video.json")
Call<EnglishVideoResponse> getEnglishVideos();

@o(a = "Gujarati%20Video/Gujarati%20FullScreen%20Video.json")
Call<GujaratiVideoResponse> getGujaratiVideos();
}

/*
 * Declares the backend's endpoints as Retrofit calls, each a form-encoded POST resolved against
 * the base URL that RetrofitClient configures. Every call sends a token field plus its own fields.
 * Each returns a Call that the caller executes or enqueues; bodies are parsed by Gson into the
 * named response models.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.CategoryListResponse;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.TrendingVideoResponse;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("getSpecialCategoryApi")
    Call<CategoryListResponse> getSpecialCategory(@Field("token") String token);

    /**
     * Call<Object> leaves the body untyped, so Gson yields generic maps and lists instead of a
     * model class.
     */
    @FormUrlEncoded
    @POST("downloadVideoCount")
    Call<Object> downloadVideoCount(@Field("token") String token, @Field("VideoID") Integer videoId);

    @FormUrlEncoded
    @POST("getSearchWithUser")
    Call<VideoListResponse> getSearchWithUser(@Field("token") String token, @Field("app_Id") String appId);

    /**
     * categoryId and appId go as the text fields category_Id and app_Id; the server matches these
     * field names exactly.
     */
    @FormUrlEncoded
    @POST("categoryWiseVideo")
    Call<VideoListResponse> getCategoryWiseVideo(@Field("token") String token, @Field("category_Id") String categoryId, @Field("app_Id") String appId);

    @FormUrlEncoded
    @POST("watchHistoryCount")
    Call<Object> getWatchHistoryCount(@Field("token") String token, @Field("VideoID") Integer videoId);

    /**
     * The path string must match the server route exactly as written, including its spelling.
     */
    @FormUrlEncoded
    @POST("UserRegistraton")
    Call<Object> userRegistration(@Field("token") String token, @Field("UserCode") String userCode);

    @FormUrlEncoded
    @POST("searchVideoApi")
    Call<VideoListResponse> searchVideo(@Field("token") String token, @Field("tag") String tag, @Field("app_Id") String appId);

    /**
     * Returns its own response type, unlike the other list calls, which share VideoListResponse.
     */
    @FormUrlEncoded
    @POST("trandingVideos")
    Call<TrendingVideoResponse> getTrendingVideos(@Field("token") String token, @Field("app_Id") String appId);
}

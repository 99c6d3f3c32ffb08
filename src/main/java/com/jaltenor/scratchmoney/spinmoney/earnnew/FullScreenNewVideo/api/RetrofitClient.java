/*
 * Lazily builds one shared Retrofit instance with a lenient Gson converter. The base URL comes
 * from the system property videoapi.base.url, or the built-in default. It is read only on the
 * first call, so later changes to the property are ignored.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {


   private static Retrofit retrofit  = null;
   /**
    * Lenient mode lets Gson accept JSON that strict parsing would reject, such as unquoted names.
    */
   static Gson gson = new GsonBuilder()
           .setLenient()
           .create();
    public static Retrofit getRetrofit(){
        if (retrofit==null) {
            // Retrofit requires the base URL to end with a slash so that relative paths such as
            // "trandingVideos" append to it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("videoapi.base.url", "https://backend.example/videoapp/index.php/Videoappl/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}

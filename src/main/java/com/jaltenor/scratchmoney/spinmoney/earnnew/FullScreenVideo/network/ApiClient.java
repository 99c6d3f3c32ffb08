/*
 * Builds the Retrofit instance used for catalogue requests, with Gson conversion and an OkHttp
 * client that logs traffic. Each call creates a new client.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit createRetrofit(){
        // BODY level logs the headers and full bodies of every request and response.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder okhttpClient = new OkHttpClient.Builder();
        // registers the logging interceptor on the client
        okhttpClient.addInterceptor(loggingInterceptor);

        // The base URL is read from the catalogue.base.url system property, with a built-in
        // fallback. VideoService paths resolve against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("catalogue.base.url", "https://www.videocatalog.example/app/Video%20Category/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okhttpClient.build())
                .build();

        return retrofit;

    }
}

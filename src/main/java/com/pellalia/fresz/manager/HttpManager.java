/*
 * Builds one Retrofit client lazily, on the first getInstance call, and hands out the same
 * ApiService afterwards.
 */
package com.pellalia.fresz.manager;

import android.os.Handler;
import android.os.Looper;

import com.pellalia.fresz.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reaches the station server, whose address is the api_base_url setting. Callbacks run on the
 * main thread.
 */
public class HttpManager {

    private static HttpManager instance;

    private final ApiService service;

    public static HttpManager getInstance() {
        // Contextor must already hold a context, as FreszApplication.onCreate sets it, because the
        // constructor reads the base URL through it.
        if (instance == null)
            instance = new HttpManager();
        return instance;
    }

    private HttpManager() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Contextor.getInstance().getContext().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
        service = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}

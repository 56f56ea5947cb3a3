/*
 * Declares the server's endpoints for Retrofit, which HttpManager turns into a working
 * implementation; each method returns a Call that sends nothing until it is executed or enqueued.
 * The GET methods send their arguments as URL query parameters, while the song request posts them
 * as a form body.
 */
package com.pellalia.fresz.manager;

import com.pellalia.fresz.dao.ActivitiesCollectionDao;
import com.pellalia.fresz.dao.DjCollectionDao;
import com.pellalia.fresz.dao.LiveSongCollectionDao;
import com.pellalia.fresz.dao.NewsCollectionDao;
import com.pellalia.fresz.dao.OnAirCollectioDao;
import com.pellalia.fresz.dao.SongRequestCollectionDao;
import com.pellalia.fresz.dao.TopChartCollectionDao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The station server's calls. Every call carries the app's key.
 */
public interface ApiService {

    /**
     * offset and limit travel as strings; Retrofit leaves out any query parameter whose argument
     * is null.
     */
    @GET("activities")
    Call<ActivitiesCollectionDao> getActivitiesData(@Query("key") String key, @Query("offset") String offset,
                                                    @Query("limit") String limit, @Query("category") String category);

    @GET("news")
    Call<NewsCollectionDao> getNewsData(@Query("key") String key, @Query("offset") String offset,
                                        @Query("limit") String limit, @Query("category") String category);

    @GET("topchart")
    Call<TopChartCollectionDao> getTopChartData(@Query("key") String key, @Query("offset") String offset,
                                                @Query("limit") String limit);

    /**
     * Takes only the key, so the whole DJ list comes back in one response.
     */
    @GET("dj")
    Call<DjCollectionDao> getDjData(@Query("key") String key);

    @GET("onair")
    Call<OnAirCollectioDao> getOnAirData(@Query("key") String key);

    @GET("livesong")
    Call<LiveSongCollectionDao> getLiveSong(@Query("key") String key);

    /**
     * FormUrlEncoded is what lets Field parameters build the body, so here the key goes in the
     * form, not the URL.
     */
    @FormUrlEncoded
    @POST("songrequest")
    Call<SongRequestCollectionDao> sendSongRequest(@Field("key") String key, @Field("song") String song);
}

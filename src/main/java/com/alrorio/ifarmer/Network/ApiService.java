/*
 * Declares the backend calls, and Retrofit builds their implementation. Sign-in and weather send
 * no Authorization header. Every other call sends the token string exactly as given, so any prefix
 * it needs must already be in it. The notification reads are GETs with the user id in the query;
 * sign-in, refresh, ponds, weather and history are POSTs.
 */
package com.alrorio.ifarmer.Network;

import com.alrorio.ifarmer.Model.LoginRequest;
import com.alrorio.ifarmer.Model.LoginResponse;
import com.alrorio.ifarmer.Model.NotificationDatewiseResponse;
import com.alrorio.ifarmer.Model.NotificationHistoryRequest;
import com.alrorio.ifarmer.Model.NotificationHistoryResponse;
import com.alrorio.ifarmer.Model.NotificationListResponse;
import com.alrorio.ifarmer.Model.NotificationTodayResponse;
import com.alrorio.ifarmer.Model.NotificationYesterdayResponse;
import com.alrorio.ifarmer.Model.PondListRequest;
import com.alrorio.ifarmer.Model.PondListResponse;
import com.alrorio.ifarmer.Model.WeatherInfoRequest;
import com.alrorio.ifarmer.Model.WeatherInfoResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's calls. The user's token travels in the Authorization header.
 */
public interface ApiService {

    @POST("api/login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    /**
     * The body is a JSON object whose "token" is the new token.
     */
    @POST("api/refresh-token")
    Call<Object> refreshToken(@Header("Authorization") String token);

    /**
     * Here the user id travels in the JSON body, not in the query as in the notification reads.
     */
    @POST("api/ponds")
    Call<PondListResponse> pondList(@Header("Authorization") String token, @Body PondListRequest pondListRequest);

    /**
     * Sends no token; only the body identifies the user.
     */
    @POST("api/weather")
    Call<WeatherInfoResponse> weatherInfo(@Body WeatherInfoRequest weatherInfoRequest);

    /**
     * With userId 7, the request goes to api/notifications/today?userId=7 under the base address.
     */
    @GET("api/notifications/today")
    Call<NotificationTodayResponse> notificationToday(@Header("Authorization") String token, @Query("userId") int userId);

    @GET("api/notifications/yesterday")
    Call<NotificationYesterdayResponse> notificationYesterday(@Header("Authorization") String token, @Query("userId") int userId);

    @GET("api/notifications/datewise")
    Call<NotificationDatewiseResponse> notificationDatewise(@Header("Authorization") String token, @Query("userId") int userId);

    @GET("api/notifications/list-date")
    Call<NotificationListResponse> notificationListDate(@Header("Authorization") String token, @Query("userId") int userId);

    /**
     * The user id and day go in the body rather than the query.
     */
    @POST("api/notifications/history")
    Call<NotificationHistoryResponse> notificationHistory(@Header("Authorization") String token, @Body NotificationHistoryRequest notificationHistoryRequest);
}

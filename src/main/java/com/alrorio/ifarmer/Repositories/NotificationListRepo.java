/*
 * Gives screens LiveData for each notification call. Every method sends a new request right away
 * and returns a fresh CallLiveData, so calling one twice sends two requests. The value becomes
 * null when the answer is an error or the call fails.
 */
package com.alrorio.ifarmer.Repositories;

import androidx.lifecycle.LiveData;

import com.alrorio.ifarmer.Model.NotificationDatewiseResponse;
import com.alrorio.ifarmer.Model.NotificationHistoryRequest;
import com.alrorio.ifarmer.Model.NotificationHistoryResponse;
import com.alrorio.ifarmer.Model.NotificationListResponse;
import com.alrorio.ifarmer.Model.NotificationTodayResponse;
import com.alrorio.ifarmer.Model.NotificationYesterdayResponse;
import com.alrorio.ifarmer.Network.ApiService;
import com.alrorio.ifarmer.Network.RetrofitClient;

public class NotificationListRepo {

    /**
     * Built once per repository from the app's single Retrofit.
     */
    private final ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);

    public LiveData<NotificationListResponse> notificationListDateResponse(String token, int userId) {
        return new CallLiveData<>(apiService.notificationListDate(token, userId));
    }

    public LiveData<NotificationTodayResponse> notificationToday(String token, int userId) {
        return new CallLiveData<>(apiService.notificationToday(token, userId));
    }

    public LiveData<NotificationYesterdayResponse> notificationYesterday(String token, int userId) {
        return new CallLiveData<>(apiService.notificationYesterday(token, userId));
    }

    public LiveData<NotificationDatewiseResponse> notificationDateWise(String token, int userId) {
        return new CallLiveData<>(apiService.notificationDatewise(token, userId));
    }

    /**
     * The user id and day reach the backend in the request body for this call.
     */
    public LiveData<NotificationHistoryResponse> notificationHistoryResponse(String token, NotificationHistoryRequest notificationHistoryRequest) {
        return new CallLiveData<>(apiService.notificationHistory(token, notificationHistoryRequest));
    }
}

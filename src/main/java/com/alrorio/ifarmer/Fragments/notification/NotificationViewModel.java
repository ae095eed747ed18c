/*
 * Passes the fragment's requests straight to two repositories, one for notification lists and one
 * for weather, and returns their LiveData unchanged. Both repositories are created once per
 * ViewModel instance, so they live as long as the fragment scope that owns it. Each method
 * forwards its arguments in the order it receives them and keeps no state of its own.
 */
package com.alrorio.ifarmer.Fragments.notification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.alrorio.ifarmer.Model.NotificationDatewiseResponse;
import com.alrorio.ifarmer.Model.NotificationHistoryRequest;
import com.alrorio.ifarmer.Model.NotificationHistoryResponse;
import com.alrorio.ifarmer.Model.NotificationListResponse;
import com.alrorio.ifarmer.Model.NotificationTodayResponse;
import com.alrorio.ifarmer.Model.NotificationYesterdayResponse;
import com.alrorio.ifarmer.Model.WeatherInfoRequest;
import com.alrorio.ifarmer.Model.WeatherInfoResponse;
import com.alrorio.ifarmer.Repositories.NotificationListRepo;
import com.alrorio.ifarmer.Repositories.PondListRepo;

public class NotificationViewModel extends ViewModel {

    /**
     * Serves the list-by-date, today, yesterday, date-wise and history notification calls.
     */
    private final NotificationListRepo repo = new NotificationListRepo();
    /**
     * Used here only for the weather request.
     */
    private final PondListRepo pondListRepo = new PondListRepo();

    public LiveData<NotificationListResponse> notificationListDateResponse(String auth_token, int user_id) {
        return repo.notificationListDateResponse(auth_token, user_id);
    }

    public LiveData<NotificationTodayResponse> notificationTodayResponse(String auth_token, int user_id) {
        return repo.notificationToday(auth_token, user_id  );
    }

    public LiveData<NotificationYesterdayResponse> notificationYesterdayResponse(String auth_token, int user_id) {
        return repo.notificationYesterday(auth_token, user_id);
    }

    public LiveData<NotificationDatewiseResponse> notificationDatewiseResponse(String auth_token, int user_id) {
        return repo.notificationDateWise(auth_token, user_id);
    }

    public LiveData<NotificationHistoryResponse> notificationHistoryResponse(String auth_token, NotificationHistoryRequest notificationHistoryRequest) {
        return repo.notificationHistoryResponse(auth_token, notificationHistoryRequest);
    }

    public LiveData<WeatherInfoResponse> weatherInfoResponse(WeatherInfoRequest weatherInfoRequest) {
        return pondListRepo.getWeatherInfoResponse(weatherInfoRequest);
    }

}

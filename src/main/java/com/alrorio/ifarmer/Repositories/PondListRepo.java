/*
 * Gives screens LiveData for the pond list and the weather; each method sends its request at once
 * and returns a fresh CallLiveData holding the body or null.
 */
package com.alrorio.ifarmer.Repositories;

import androidx.lifecycle.LiveData;

import com.alrorio.ifarmer.Model.PondListRequest;
import com.alrorio.ifarmer.Model.PondListResponse;
import com.alrorio.ifarmer.Model.WeatherInfoRequest;
import com.alrorio.ifarmer.Model.WeatherInfoResponse;
import com.alrorio.ifarmer.Network.ApiService;
import com.alrorio.ifarmer.Network.RetrofitClient;

public class PondListRepo {

    private final ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);

    public LiveData<PondListResponse> pondListResponse(String token, PondListRequest pondListRequest) {
        return new CallLiveData<>(apiService.pondList(token, pondListRequest));
    }

    /**
     * Takes no token, since the weather call sends none.
     */
    public LiveData<WeatherInfoResponse> getWeatherInfoResponse(WeatherInfoRequest weatherInfoRequest) {
        return new CallLiveData<>(apiService.weatherInfo(weatherInfoRequest));
    }
}

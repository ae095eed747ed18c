/*
 * A thin ViewModel that forwards pond-list and weather requests to a PondListRepo it creates
 * itself, returning the repository's LiveData as is for the fragment to observe. It holds no other
 * state, so it adds no caching of its own.
 */
package com.alrorio.ifarmer.Fragments.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.alrorio.ifarmer.Model.PondListRequest;
import com.alrorio.ifarmer.Model.PondListResponse;
import com.alrorio.ifarmer.Model.WeatherInfoRequest;
import com.alrorio.ifarmer.Model.WeatherInfoResponse;
import com.alrorio.ifarmer.Repositories.PondListRepo;

public class HomeViewModel extends ViewModel {

    private final PondListRepo repo;

    public HomeViewModel() {
        repo = new PondListRepo();
    }

    public LiveData<PondListResponse> pondListResponse(String token, PondListRequest pondListRequest) {
        return repo.pondListResponse(token, pondListRequest);
    }

    public LiveData<WeatherInfoResponse> weatherInfoResponse(WeatherInfoRequest weatherInfoRequest) {
        return repo.getWeatherInfoResponse(weatherInfoRequest);
    }

}

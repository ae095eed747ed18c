/*
 * The request goes out as soon as the object is built, not when it is first observed. The value is
 * set once, when the answer or failure arrives, so observers see no value before then.
 */
package com.alrorio.ifarmer.Repositories;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one call and receives its body, or null on an error answer or a failed call.
 */
class CallLiveData<T> extends MutableLiveData<T> {

    CallLiveData(Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (!response.isSuccessful()) {
                    Log.e("CallLiveData", call.request().url() + " answered " + response.code());
                }
                // setValue needs the main thread, which is where Retrofit delivers callbacks on
                // Android.
                setValue(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.e("CallLiveData", call.request().url() + " failed: " + t.getMessage());
                setValue(null);
            }
        });
    }
}

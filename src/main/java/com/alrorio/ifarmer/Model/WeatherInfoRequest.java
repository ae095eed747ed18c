/*
 * Weather body; unlike the other requests, it holds the user id as a string.
 */
package com.alrorio.ifarmer.Model;

public class WeatherInfoRequest {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

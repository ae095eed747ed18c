/*
 * Sign-in answer filled by Gson; userId stays 0 if the answer omits it.
 */
package com.alrorio.ifarmer.Model;

public class LoginResponse {
    private int userId;
    private String token;
    private String name;

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}

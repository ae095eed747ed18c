/*
 * Sign-in body; Gson writes both fields by name, so no getters are needed.
 */
package com.alrorio.ifarmer.Model;

public class LoginRequest {
    private final String phone;
    private final String password;

    public LoginRequest(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}

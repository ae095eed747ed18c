/*
 * Sends the typed phone and password to the backend's sign-in call and handles the answer on the
 * main thread. When a body comes back, the user id, token and name are written to preferences
 * before MainActivity starts, and this screen finishes. An answer without a body shows a message,
 * and a failed call toasts the error text.
 */
package com.alrorio.ifarmer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alrorio.ifarmer.Common.PreferenceHelper;
import com.alrorio.ifarmer.Model.LoginRequest;
import com.alrorio.ifarmer.Model.LoginResponse;
import com.alrorio.ifarmer.Network.ApiService;
import com.alrorio.ifarmer.Network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the user in with phone and password, stores the backend's user id, token and name, and
 * opens the home screen. A refused sign-in stays here with a message.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edtPhone, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
    }

    private void login() {
        // Creates the call interface from the app's single Retrofit on each click.
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // Reads the fields at click time and sends them as typed, empty text included.
        LoginRequest loginRequest = new LoginRequest(edtPhone.getText().toString(), edtPassword.getText().toString());
        apiService.login(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Retrofit gives a null body for a non-2xx answer, so that case counts as a
                // refused sign-in.
                LoginResponse loginResponse = response.body();
                if (loginResponse != null) {
                    // The id is stored as text because the preferences hold only strings.
                    PreferenceHelper.insertData(LoginActivity.this, "userID", String.valueOf(loginResponse.getUserId()));
                    PreferenceHelper.insertData(LoginActivity.this, "userToken", loginResponse.getToken());
                    PreferenceHelper.insertData(LoginActivity.this, "userName", loginResponse.getName());
                    // Storing comes first because MainActivity sends a user with no stored token
                    // back here; apply updates the in-memory values at once, so MainActivity sees
                    // them.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing keeps Back from returning to the sign-in form.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.sign_in_refused, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

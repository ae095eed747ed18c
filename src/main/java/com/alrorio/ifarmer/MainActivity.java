package com.alrorio.ifarmer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alrorio.ifarmer.Common.PreferenceHelper;
import com.alrorio.ifarmer.Fragments.home.HomeFragment;
import com.alrorio.ifarmer.Fragments.notification.NotificationFragment;

/**
 * The launcher: sends a user with no stored token to sign in; otherwise hosts the home screen and
 * the notifications screen, switched by two buttons.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceHelper.retriveData(this, "userToken").isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnHome).setOnClickListener(v -> showFragment(HomeFragment.newInstance()));
        findViewById(R.id.btnNotifications).setOnClickListener(v -> showFragment(NotificationFragment.newInstance()));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(HomeFragment.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

package com.alrorio.ifarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.ifarmer.Common.PreferenceHelper;
import com.alrorio.ifarmer.stubs.AppHost;
import com.alrorio.ifarmer.stubs.StubBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * What the tests share: one stub backend for the JVM (Robolectric's sandbox, and so this field, is
 * shared by the test classes), a signed-in user, the app opened from its launcher, and waiting for
 * the backend's answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static StubBackend backend;
    protected static StubBackend.User rahim, salma;

    @Before
    public void startBackend() throws IOException {
        AppHost.drawFrames();
        if (backend == null) {
            backend = new StubBackend(0);
            System.setProperty("backend.url", backend.url());
            rahim = backend.users.get(0);
            salma = backend.users.get(1);
        }
    }

    /**
     * Stores what a sign-in stores, with a token that the backend issued; returns the token.
     */
    protected static String signIn(StubBackend.User user) {
        String token = backend.newToken(user);
        PreferenceHelper.insertData(context(), "userID", String.valueOf(user.id));
        PreferenceHelper.insertData(context(), "userName", user.name);
        PreferenceHelper.insertData(context(), "userToken", token);
        return token;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String stored(String key) {
        return PreferenceHelper.retriveData(context(), key);
    }

    protected static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static MainActivity openNotifications() {
        MainActivity main = open();
        main.findViewById(R.id.btnNotifications).performClick();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass until the condition holds, for 5 s at most.
     */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            AppHost.waitFor(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The texts of a list's rows, each row's visible texts joined by " | ".
     */
    protected static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", AppHost.texts(list.getChildAt(i), new ArrayList<>())));
        }
        return rows;
    }

    /**
     * Each group of weather descriptions shows its text with its own icon; others, and a case that
     * differs, show the haze icon.
     */
    protected static void assertWeatherIcons(Supplier<Activity> openScreen) {
        String[][] expected = {{"clear sky", "sunny"}, {"scattered clouds", "ic_cloudy"}, {"moderate rain", "rainy"},
                {"haze", "ic_haze"}, {"windy", "windy"}, {"patchy rain possible", "patchyrain"}, {"Sunny", "ic_haze"}};
        String description = rahim.description;
        try {
            for (String[] weather : expected) {
                rahim.description = weather[0];
                signIn(rahim);
                Activity screen = openScreen.get();
                await(() -> text(screen, R.id.txtWeatherStatus).equals(weather[0]));
                ImageView icon = screen.findViewById(R.id.imgConditionImage);
                assertEquals(weather[0], weather[1], screen.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
            }
        } finally {
            rahim.description = description;
        }
    }
}

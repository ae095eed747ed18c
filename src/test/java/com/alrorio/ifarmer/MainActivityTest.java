/*
 * Checks how MainActivity routes and navigates. Without a token it finishes and starts
 * LoginActivity. Once signed in, it shows HomeFragment in the container and swaps fragments when
 * the notification and home buttons are clicked.
 */
package com.alrorio.ifarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.alrorio.ifarmer.Fragments.home.HomeFragment;
import com.alrorio.ifarmer.Fragments.notification.NotificationFragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void withoutATokenItOpensTheSignIn() {
        MainActivity main = open();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInItShowsHomeAndSwitchesScreens() {
        signIn(rahim);
        MainActivity main = open();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.btnNotifications).performClick();
        // The screen is read only after idle(), so any work the click queued has run.
        idle();
        assertTrue(shown(main) instanceof NotificationFragment);
        main.findViewById(R.id.btnHome).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /**
     * Returns whatever fragment occupies R.id.container, or null if there is none; the tests check
     * its type to tell which screen is showing.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}

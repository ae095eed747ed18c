/*
 * Drives LoginActivity with Robolectric against the stub backend. signIn builds a fresh activity,
 * types a phone and password and clicks login. Each test then waits for the backend's answer
 * before it checks the stored session values, the toast and the next started activity.
 */
package com.alrorio.ifarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so the fields exist before
     * findViewById. The click only starts the request, so callers must wait for the answer.
     */
    private LoginActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edtPhone)).setText(phone);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void aGoodSignInStoresTheUserAndOpensHome() {
        LoginActivity login = signIn(salma.phone, salma.password);
        // The answer arrives later, and the activity finishing marks that a good sign-in has been
        // handled, so the stored values are read only after that.
        await(login::isFinishing);
        assertEquals("2", stored("userID"));
        assertEquals("Salma Begum", stored("userName"));
        assertFalse(stored("userToken").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordStaysWithAMessage() {
        LoginActivity login = signIn(salma.phone, "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The stub backend answers 401 with exactly this message when no user matches both phone
        // and password.
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // An empty stored token and no started activity show that the failed sign-in saved nothing
        // and left the screen in place.
        assertEquals("", stored("userToken"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

/*
 * Drives the home screen against the shared backend. The tests cover the greeting, the date and a
 * clock whose timer thread ends with its screen, and token refresh on open. They also cover a
 * rejected token sending the user to sign in, pond listing and search, weather icons, pull to
 * refresh, offline behaviour and a double Back to exit. Tests that change the shared user's data
 * restore it in finally.
 */
package com.alrorio.ifarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrorio.ifarmer.Common.PreferenceHelper;
import com.alrorio.ifarmer.stubs.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class HomeFragmentTest extends AppTest {

    @Test
    public void greetsWithTheDateAndATickingClockThatStopsWithItsScreen() {
        signIn(rahim);
        // Threads alive before the screen opens, so only timer threads started by this test are
        // counted below.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        MainActivity main = open();
        assertEquals("Welcome Rahim Uddin", text(main, R.id.txtUserName));
        await(() -> !text(main, R.id.txtTime).isEmpty());
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(main, R.id.txtDate));
        String time = text(main, R.id.txtTime);
        // The shown time must change, which proves the clock ticks rather than being set once.
        await(() -> !text(main, R.id.txtTime).equals(time));
        main.findViewById(R.id.btnNotifications).performClick();
        idle();
        main.findViewById(R.id.btnHome).performClick();
        idle();
        // java.util.Timer names its thread Timer- plus a number. After leaving home and coming
        // back, exactly one new such thread may be alive, so the first screen's timer must have
        // stopped.
        await(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !earlier.contains(t)).count() == 1);
    }

    @Test
    public void theTokenIsRefreshedOnOpen() {
        String token = signIn(rahim);
        open();
        // Opening home must replace the stored token with a different, non-empty one.
        await(() -> !stored("userToken").equals(token));
        assertFalse(stored("userToken").isEmpty());
    }

    @Test
    public void anUnknownTokenIsDeletedTheSignInOpensAndNoPondIsListed() {
        signIn(rahim);
        PreferenceHelper.insertData(context(), "userToken", "stale");
        MainActivity main = open();
        // A rejected token is removed and the sign-in screen is started; the pond list then gives
        // way to the no-pond text.
        await(() -> stored("userToken").isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        await(() -> main.findViewById(R.id.recyclerPond).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoPond).getVisibility());
        // The answer comes after the home screen has been left.
        PreferenceHelper.insertData(context(), "userToken", "stale");
        main.findViewById(R.id.btnHome).performClick();
        // Each replace runs at once, so the home screen that asked is already gone when its answer
        // arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.btnNotifications).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        await(() -> stored("userToken").isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsThePondsAndSearchesThem() {
        signIn(rahim);
        MainActivity main = open();
        await(() -> rows(main, R.id.recyclerPond).equals(Arrays.asList("North Pond", "Tilapia Tank", "South Pond")));
        // Matching ignores case: POND finds both names holding pond, carp finds none, and empty
        // text brings back all three.
        search(main, "POND", Arrays.asList("North Pond", "South Pond"));
        search(main, "carp", Collections.emptyList());
        search(main, "", Arrays.asList("North Pond", "Tilapia Tank", "South Pond"));
    }

    private static void search(MainActivity main, String text, List<String> found) {
        ((TextView) main.findViewById(R.id.edtSearch)).setText(text);
        // await lets time pass, so a delayed filter pass has run before the rows are compared.
        await(() -> rows(main, R.id.recyclerPond).equals(found));
    }

    @Test
    public void theWeatherIconFollowsTheDescription() {
        assertWeatherIcons(AppTest::open);
    }

    @Test
    public void pullingAsksForPondsAndWeatherAgainWithTheRefreshedToken() {
        String token = signIn(rahim);
        MainActivity main = open();
        // Waits for the first load and the refresh on open, so the token revoked next is only the
        // one from sign-in.
        await(() -> rows(main, R.id.recyclerPond).size() == 3 && text(main, R.id.txtWeatherStatus).equals("haze"));
        await(() -> !stored("userToken").equals(token));
        // From here only the refreshed token works, so the pull must send the stored one.
        backend.revoke(token);
        String pond = rahim.ponds.get(0).name, description = rahim.description;
        try {
            rahim.description = "windy";
            rahim.ponds.get(0).name = "Hatchery";
            AppHost.pull(main.findViewById(R.id.swipeRefreshLayout));
            await(() -> text(main, R.id.txtWeatherStatus).equals("windy") && rows(main, R.id.recyclerPond).contains("Hatchery"));
        } finally {
            // The backend and its users are shared across test classes, so the edits are undone
            // even when the wait fails.
            rahim.description = description;
            rahim.ponds.get(0).name = pond;
        }
    }

    @Test
    public void offlineItAsksNothingAndListensForTheNetwork() {
        signIn(rahim);
        AppHost.setNetwork("none");
        MainActivity main = open();
        // After 300 ms offline, no loading animation shows and no location is filled, so nothing
        // was asked.
        AppHost.waitFor(300);
        assertEquals(View.GONE, main.findViewById(R.id.animationView).getVisibility());
        assertEquals("", text(main, R.id.txtLocation));
        assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
        // Reporting no network again fires a change that leaves the device offline, which must
        // show the retry dialog.
        AppHost.setNetwork("none");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Retry closes the dialog, and because the device is still offline a new one opens.
        dialog.findViewById(R.id.btnRetry).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Coming back online must show no new dialog, so the latest dialog is still the dismissed
        // one.
        AppHost.setNetwork("wifi");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        signIn(rahim);
        MainActivity main = open();
        AppHost.back(main);
        assertEquals("Press again to exit!!", ShadowToast.getTextOfLatestToast());
        // 2100 ms exceeds the two-second window, so the next Back must not finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        AppHost.back(main);
        assertFalse(main.isFinishing());
        // This Back comes within two seconds of the previous one, so the screen finishes.
        AppHost.back(main);
        assertTrue(main.isFinishing());
    }
}

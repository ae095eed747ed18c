/*
 * Exercises the notification screen against the stub backend. Each test signs in, opens
 * MainActivity on notifications and waits for the answers that fill the Today, Yesterday and
 * Earlier lists, the weather and the greeting. Other tests cover hiding an empty section, the
 * retry dialog shown when offline, refreshing with a pull gesture, and the weather icon chosen
 * from the description.
 */
package com.alrorio.ifarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.alrorio.ifarmer.stubs.AppHost;
import com.alrorio.ifarmer.stubs.StubBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

public class NotificationFragmentTest extends AppTest {

    @Test
    public void eachSectionShowsItsTitleAndItemsBesideTheWeatherAndGreeting() {
        signIn(rahim);
        MainActivity main = openNotifications();
        // Each section fills from its own backend call, so the test waits on the row counts before
        // it reads any text.
        await(() -> rows(main, R.id.recyclerDatewiseNotification).size() == 2);
        await(() -> rows(main, R.id.recyclerTodayNotification).size() == 2 && rows(main, R.id.recyclerYesterdayNotification).size() == 1);
        assertEquals("Today", text(main, R.id.TittleDay));
        assertEquals("Yesterday", text(main, R.id.TittleYesterday));
        assertEquals("Earlier", text(main, R.id.notificationTittle));
        assertEquals(Arrays.asList("Feed North Pond before 5 pm | 08:30 AM", "Oxygen is low in Tilapia Tank | 06:10 AM"),
                rows(main, R.id.recyclerTodayNotification));
        assertEquals(Collections.singletonList("Water test of South Pond is due | 04:45 PM"), rows(main, R.id.recyclerYesterdayNotification));
        // Earlier rows also carry a date, which the backend sends as today minus daysAgo, so an
        // item kept three days back shows LocalDate.now().minusDays(3) between its text and its
        // time.
        assertEquals("Fingerlings delivered to North Pond | " + LocalDate.now().minusDays(3) + " | 11:00 AM",
                rows(main, R.id.recyclerDatewiseNotification).get(0));
        await(() -> text(main, R.id.txtLocation).equals("Mymensingh") && !text(main, R.id.txtTime).isEmpty());
        String time = text(main, R.id.txtTime);
        // Waiting for the time text to differ from its first value proves that the clock keeps
        // updating.
        await(() -> !text(main, R.id.txtTime).equals(time));
        assertEquals("Welcome Rahim Uddin", text(main, R.id.txtUserName));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.animationView).getVisibility());
    }

    @Test
    public void anEmptySectionIsHidden() {
        signIn(salma);
        MainActivity main = openNotifications();
        // An empty Yesterday answer must hide its whole layout with GONE, not INVISIBLE, while
        // Today with one row stays VISIBLE.
        await(() -> main.findViewById(R.id.layoutYesterday).getVisibility() == View.GONE);
        await(() -> rows(main, R.id.recyclerTodayNotification).size() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutToday).getVisibility());
    }

    @Test
    public void anAnswerWhileOfflineOpensTheRetryDialogWhichRecreatesTheScreen() {
        signIn(rahim);
        // The connection is cut before the screen opens, so the answers arrive while offline; the
        // test waits until a dialog that holds btnRetry is shown.
        AppHost.setNetwork("none");
        MainActivity main = openNotifications();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnRetry).performClick();
        idle();
        assertTrue(main.isDestroyed());
    }

    @Test
    public void pullingAsksForTheListsAgain() {
        signIn(rahim);
        MainActivity main = openNotifications();
        await(() -> rows(main, R.id.recyclerTodayNotification).size() == 2);
        StubBackend.Notification news = new StubBackend.Notification();
        news.notification = "Rain expected tonight";
        news.time = "07:00 PM";
        // A new Notification has daysAgo 0 by default, so the backend lists it under Today;
        // finally removes it again even if the await fails.
        rahim.notifications.add(news);
        try {
            // AppHost.pull sends a touch down, moves down to 1000 px and lifts, which is the
            // gesture that starts the SwipeRefreshLayout's refresh.
            AppHost.pull(main.findViewById(R.id.notification_swipe));
            await(() -> rows(main, R.id.recyclerTodayNotification).contains("Rain expected tonight | 07:00 PM"));
        } finally {
            rahim.notifications.remove(news);
        }
    }

    @Test
    public void theWeatherIconFollowsTheDescription() {
        // The screen opener is passed in, so the shared icon checks run against the notifications
        // screen.
        assertWeatherIcons(AppTest::openNotifications);
    }
}

/*
 * Calls NotificationViewModel directly, with a real token from signing in. It checks both LiveData
 * results against the stub backend: the full list, and the history of one date.
 */
package com.alrorio.ifarmer;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.alrorio.ifarmer.Fragments.notification.NotificationViewModel;
import com.alrorio.ifarmer.Model.NotificationHistoryRequest;
import com.alrorio.ifarmer.Model.NotificationHistoryResponse;
import com.alrorio.ifarmer.Model.NotificationListResponse;

import org.junit.Test;

import java.time.LocalDate;

public class NotificationViewModelTest extends AppTest {

    @Test
    public void theListAndTheHistoryOfADayAreWhatTheBackendHas() {
        String token = signIn(rahim);
        NotificationViewModel viewModel = new NotificationViewModel();
        LiveData<NotificationListResponse> all = viewModel.notificationListDateResponse(token, rahim.id);
        NotificationHistoryRequest request = new NotificationHistoryRequest();
        request.setUserId(rahim.id);
        // The backend keeps only items whose today minus daysAgo equals this date string, so only
        // items kept three days back come back.
        request.setDate(LocalDate.now().minusDays(3).toString());
        LiveData<NotificationHistoryResponse> history = viewModel.notificationHistoryResponse(token, request);
        // Each LiveData gets its value only when its answer arrives, so the test waits until both
        // are non-null.
        await(() -> all.getValue() != null && history.getValue() != null);
        // list-date applies no filter and returns every notification of the user, five here.
        assertEquals(5, all.getValue().getData().size());
        assertEquals(1, history.getValue().getData().size());
        assertEquals("Fingerlings delivered to North Pond", history.getValue().getData().get(0).getNotification());
    }
}

/*
 * Binds rows exactly as the base list does, with text and time and no date; the Data type is the
 * inherited one.
 */
package com.alrorio.ifarmer.Adapter;

import android.content.Context;

import com.alrorio.ifarmer.Model.NotificationYesterdayResponse;

import java.util.List;

public class NotificationYesterdayAdapter extends NotificationTodayAdapter {

    public NotificationYesterdayAdapter(Context context, List<NotificationYesterdayResponse.Data> notifications) {
        super(context, notifications);
    }
}

/*
 * Binds each row as the base notification list does, then also fills and shows the row's date
 * view, which the base binding leaves untouched.
 */
package com.alrorio.ifarmer.Adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrorio.ifarmer.Model.NotificationDatewiseResponse;

import java.util.List;

/**
 * Earlier notifications also show their date.
 */
public class NotificationDatewiseAdapter extends NotificationTodayAdapter {

    /**
     * NotificationDatewiseResponse.Data is the Data class inherited from
     * NotificationTodayResponse, so the list passes up unchanged.
     */
    public NotificationDatewiseAdapter(Context context, List<NotificationDatewiseResponse.Data> notifications) {
        super(context, notifications);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.txtNotificationDate.setVisibility(View.VISIBLE);
        holder.txtNotificationDate.setText(notifications.get(position).getDate());
    }
}

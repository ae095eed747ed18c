/*
 * Turns a list of notifications into rows of an inflated item layout, with each item's text and
 * time in the row's text views. The list is read by position at bind time and its size is the row
 * count; subclasses share the same list and the row's date view to add to each row.
 */
package com.alrorio.ifarmer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.ifarmer.Model.NotificationTodayResponse;
import com.alrorio.ifarmer.R;

import java.util.List;

/**
 * Lists notifications, each with its text and time. Yesterday's and the date-wise lists build on
 * this one.
 */
public class NotificationTodayAdapter extends RecyclerView.Adapter<NotificationTodayAdapter.ViewHolder> {

    private final Context context;
    /**
     * Protected so subclasses bind from the same list; this is the caller's own list object, not a
     * copy.
     */
    protected final List<NotificationTodayResponse.Data> notifications;

    public NotificationTodayAdapter(Context context, List<NotificationTodayResponse.Data> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The date view is not set here, so these rows show it as the layout leaves it.
        holder.txtNotification.setText(notifications.get(position).getNotification());
        holder.txtNotificationTime.setText(notifications.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtNotification, txtNotificationDate, txtNotificationTime;

        ViewHolder(View itemView) {
            super(itemView);
            txtNotification = itemView.findViewById(R.id.txtNotification);
            txtNotificationDate = itemView.findViewById(R.id.txtNotificationDate);
            txtNotificationTime = itemView.findViewById(R.id.txtNotificationTime);
        }
    }
}

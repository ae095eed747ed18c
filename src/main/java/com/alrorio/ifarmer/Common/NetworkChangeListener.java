package com.alrorio.ifarmer.Common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.alrorio.ifarmer.R;

/**
 * Registered for connectivity changes while a screen is offline: a change that leaves the device
 * offline shows the retry dialog, whose Retry checks again. While online it does nothing.
 */
public class NetworkChangeListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = NetWorkChecking.getConnectivityStatusString(context);
        if (!status.equals("Wifi enabled") && !status.equals("Mobile data enabled")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View itemView = LayoutInflater.from(context).inflate(R.layout.check_layout_dialog, null);
            AppCompatButton btnRetry = itemView.findViewById(R.id.btnRetry);
            builder.setView(itemView);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            btnRetry.setOnClickListener(v -> {
                dialog.dismiss();
                onReceive(context, intent);
            });
        }
    }
}

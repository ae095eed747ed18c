/*
 * Shows pond names and filters them by text after a delay. allPonds keeps the full list and ponds
 * holds what is shown. searchItems posts a filter pass to the main looper that builds a new list
 * from allPonds, swaps it in and redraws. cancelTimer withdraws the most recently posted pass if
 * it has not run yet.
 */
package com.alrorio.ifarmer.Adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.ifarmer.Model.PondListResponse;
import com.alrorio.ifarmer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's ponds by name, narrowed by searchItems.
 */
public class PondListAdapter extends RecyclerView.Adapter<PondListAdapter.ViewHolder> {

    private final Fragment fragment;
    private final List<PondListResponse.Data> allPonds;
    private List<PondListResponse.Data> ponds;
    /**
     * Bound to the main looper, so the filter and notifyDataSetChanged run on the UI thread
     * whichever thread calls searchItems.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable search;

    public PondListAdapter(Fragment fragment, List<PondListResponse.Data> ponds) {
        this.fragment = fragment;
        this.allPonds = ponds;
        // Both fields start as the same list object; a search only reassigns ponds, so allPonds
        // stays whole.
        this.ponds = ponds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_pond, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtPondName.setText(ponds.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return ponds.size();
    }

    /**
     * 300 ms later, on the main thread, shows only the ponds whose name holds the text, ignoring
     * case; empty text shows them all.
     */
    public void searchItems(String searchText) {
        search = () -> {
            List<PondListResponse.Data> found = new ArrayList<>();
            for (PondListResponse.Data pond : allPonds) {
                // Both sides are lowercased: for North Pond, Tilapia Tank and South Pond, the text
                // POND becomes pond and keeps North Pond and South Pond.
                if (pond.getName().toLowerCase().contains(searchText.toLowerCase())) {
                    found.add(pond);
                }
            }
            ponds = found;
            // The whole list is replaced, so every row is redrawn.
            notifyDataSetChanged();
        };
        handler.postDelayed(search, 300);
    }

    /**
     * Cancels a search that has not run yet.
     */
    public void cancelTimer() {
        // removeCallbacks matches this exact Runnable object, so only the last pass posted is
        // withdrawn; passes from earlier calls still run.
        handler.removeCallbacks(search);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtPondName;

        ViewHolder(View itemView) {
            super(itemView);
            txtPondName = itemView.findViewById(R.id.txtPondName);
        }
    }
}

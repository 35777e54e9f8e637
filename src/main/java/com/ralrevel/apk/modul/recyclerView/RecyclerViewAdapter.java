/*
 * Adapts a list of ListviewPreview wrappers to a RecyclerView. Every row is inflated from the
 * single layout id given at construction. Binding passes the holder, the position and that item's
 * JSON object to the caller's CustomMethod, which fills the row's views. The list is kept by
 * reference, so changes the caller makes to it show up in getItemCount and binding.
 */
package com.ralrevel.apk.modul.recyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.apk.modul.listview.ListviewPreview;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Inflates one row layout per item and leaves its filling to the caller's CustomMethod.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    Context context;
    ArrayList<ListviewPreview> items;
    int layoutId;
    CustomMethod customMethod;

    public RecyclerViewAdapter(Context context, ArrayList<ListviewPreview> items, int layoutId, CustomMethod customMethod) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.customMethod = customMethod;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params are still applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        customMethod.onBindViewHolder(holder, position, items.get(position).object);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View v;

        public ViewHolder(View v) {
            super(v);
            this.v = v;
        }
    }

    public interface CustomMethod {
        void onBindViewHolder(ViewHolder holder, int position, JSONObject jsonObject);
    }
}

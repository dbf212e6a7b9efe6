/*
 * Shows a list of recorded time strings in a RecyclerView, one simplerow row per string.
 * onCreateViewHolder inflates a row through createTimeRow, and onBindViewHolder writes the string
 * at that position into the row's rowTextView. StopWatchActivity builds a new adapter each time it
 * refreshes the list and passes it a filtered copy of the sets.
 */
package com.garsatec.workoutstopwatch.ui.stopwatch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatec.workoutstopwatch.R;

import java.util.ArrayList;
import java.util.List;

public class TimesAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setTimes is called.
     */
    private List<String> times = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimeRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTimeRow is the only place holders are created.
        bindTimeRow((TimesViewHolder) holder, position);
    }

    /**
     * View Holder for Times List
     */
    public class TimesViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TimesViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.rowTextView);
        }
    }

    /**
     * Times List Adapter
     *
     * @param context calling activity context
     */
    public TimesAdapter(Context context) {
        this.context = context;
    }

    public TimesViewHolder createTimeRow(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets the right layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.simplerow, parent, false);
        return new TimesViewHolder(view);
    }

    public void bindTimeRow(TimesViewHolder holder, int position) {
        String time = times.get(position);
        holder.textView.setText(time);
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    /**
     * Set list of times
     * @param times string array
     */
    public void setTimes(List<String> times) {
        // Stores the caller's list itself, not a copy, so later changes to it appear on the next
        // bind.
        this.times = times;
    }
}

/*
 * setContentLayout inflates the list and gives it a column grid layout manager and an adapter over
 * the names. Each bind turns a name into a component and stores it in the holder. The holder's
 * click listener then starts that component through ActivityStarter.
 */
package com.mivorio.dev623844.app750880;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen listing the activities named in R.array.dashboard_activities, each labelled with its
 * manifest label; a tap starts that activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    private static final int SPAN_COUNT = 1;

    /**
     * This is protected, so a subclass can supply other names.
     */
    protected String[] getDashboardActivityNames() {
        return getResources().getStringArray(R.array.dashboard_activities);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // One column is asked for, but the layout manager may use more in landscape; the dashboard
        // test shows two.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, SPAN_COUNT));
        recyclerView.setAdapter(new EntryAdapter(getDashboardActivityNames()));
    }

    private final class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {
        private final String[] names;

        EntryAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EntryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            // Names are relative to the package: "Foo" in package p gives the class p.Foo.
            ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + names[position]);
            // The component is stored on every bind, so a recycled holder starts the activity it
            // now shows.
            holder.component = component;
            try {
                holder.label.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // When the manifest has no such activity, the raw name is shown instead of a
                // label.
                holder.label.setText(names[position]);
            }
        }
    }

    private final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView label;
        ComponentName component;

        EntryHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(android.R.id.text1);
            // The holder listens to its own row, so a single listener serves every position the
            // row is bound to.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ActivityStarter.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
        }
    }
}

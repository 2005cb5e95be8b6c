/*
 * Builds a grid screen. onCreate runs setupActivity and, unless the screen was refused, fills the
 * recycler with one text cell per class name from getActivityClassNames. Each cell resolves its
 * name against the app's package and shows that activity's manifest label, or the raw name if the
 * package manager does not know it. A tap starts the activity.
 */
package com.mivorio.dev623844.app704122;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose grid lists the app's screens named in activity_000_classes, each by its label
 * from the manifest; a tap starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        // A refused screen was finished without a content view, so the view lookups below would
        // find nothing.
        if (isFinishing()) {
            return;
        }
        DetachingRecyclerView recycler = findViewById(R.id.recycler);
        // Starts at three spans; DashboardTest shows that ColumnGridLayoutManager recomputes the
        // count once the width is known.
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, 3));
        recycler.setAdapter(new ScreenAdapter(getActivityClassNames()));
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_recycler);
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Names are relative to the package: the entry "Gallery217149" becomes the package
            // name plus ".Gallery217149".
            final ComponentName component = new ComponentName(getPackageName(),
                    getPackageName() + "." + classNames[position]);
            TextView label = (TextView) holder.itemView;
            try {
                PackageManager packageManager = getPackageManager();
                label.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // When the package manager has no such activity, the raw array entry serves as the
                // label.
                label.setText(classNames[position]);
            }
            // The listener is replaced on every bind, so a recycled cell always starts its current
            // entry.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent().setComponent(component));
                }
            });
        }
    }
}

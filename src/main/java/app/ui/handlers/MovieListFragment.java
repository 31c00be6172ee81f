/*
 * Builds the movie grid: inflates the streams layout, tints the spinner, sets the column count
 * from touchscreen and orientation, then starts the "movies" request. The request's
 * DispatchCallback receives this fragment and the progress bar. items, the MovieAdapter and the
 * span lookup all use one list, so whatever is added to items is what the grid lays out.
 */
package app.ui.handlers;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MovieAdapter;
import callbacks.DispatchCallback;
import com.drareno.R;
import com.drareno.util.HttpRequests.AsyncRequest;
import app.model.SectionHeader;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.ArrayList;
import java.util.List;

/**
 * items and adapter are public fields and are both replaced on every onCreateView.
 */
public class MovieListFragment extends Fragment{
    public List<Object> items;
    public MovieAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // ViewPump is initialised globally on every view creation. It sets the default font for
        // views inflated after this point.
        ViewPump.Builder calligraphyBuilder = ViewPump.builder();
        calligraphyBuilder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Aaargh.ttf").setFontAttrId(R.attr.fontPath).build()));
        ViewPump.init(calligraphyBuilder.build());
        View view = layoutInflater.inflate(R.layout.fragment_streams, parent, false);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // SRC_IN keeps the spinner's shape and replaces its colour with colorAccent.
        progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        // Orientation is read once here, so the column count stays fixed until the view is created
        // again.
        int orientation = this.getActivity().getResources().getConfiguration().orientation;
        final int spanCount;
        // Touch devices get 3 columns in portrait (orientation 1) and 4 otherwise. Devices without
        // a touchscreen get 6.
        if (this.getActivity().getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
            // A phone in landscape has a touchscreen and is not portrait, so it gets 4 columns.
            spanCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;
        } else {
            spanCount= 6;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), spanCount));
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Section headers span the full row, and every other item takes one column. items must
            // be set before the first layout pass reads it.
            public int getSpanSize(int position) {
                // With 4 columns, a header at position 0 returns 4 and each following movie
                // returns 1, so the next four movies fill one row.
                return MovieListFragment.this.items.get(position) instanceof SectionHeader ? spanCount : 1;
            }
        });

        // items and the adapter share this one list object.
        this.items = new ArrayList();
        this.adapter = new MovieAdapter(this.getActivity(), this.items);
        recyclerView.setAdapter(this.adapter);
        (new AsyncRequest("movies", new DispatchCallback(this, progressBar), "", 0)).execute();
        // Making the grid focusable and requesting focus lets key-driven devices start navigating
        // inside it.
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();
        return view;
    }


}

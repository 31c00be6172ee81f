/*
 * Builds the series grid the same way as the movie grid, but with no section headers, so every
 * series takes one column. The fragment owns one final series list that the adapter receives at
 * creation. Because the field is final, the list can only be filled in place, never swapped for
 * another.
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

import app.adapter.SerieAdapter;
import callbacks.DispatchCallback;
import com.drareno.R;
import com.drareno.model.Serie;
import com.drareno.util.HttpRequests.AsyncRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The series grid. Its list comes from the API's "series" answer, which DispatchCallback kind 16
 * adds to series before it refreshes the adapter.
 */
public class SerieListFragment extends Fragment {
    /**
     * Created once per fragment; a later onCreateView hands this same list, with whatever it
     * already holds, to a new adapter.
     */
    public final List<Serie> series = new ArrayList<>();
    public SerieAdapter adapter;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_streams, parent, false);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        // The same columns as the movie grid: 3 in portrait and 4 otherwise on touch devices, 6
        // without a touchscreen.
        int spanCount;
        if (getActivity().getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
            // Orientation is read from the fragment's resources: a touch tablet gets 3 columns in
            // portrait and 4 in landscape.
            spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;
        } else {
            spanCount = 6;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        adapter = new SerieAdapter(getActivity(), series);
        recyclerView.setAdapter(adapter);
        // The request starts while the grid is empty, and its callback is handed this fragment and
        // the progress bar.
        new AsyncRequest("series", new DispatchCallback(this, progressBar), "", 0).execute();
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();
        return view;
    }
}

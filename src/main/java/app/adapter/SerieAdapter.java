/*
 * Shows a searchable list of series as poster cards and opens SerieActivity with the tapped
 * series. visibleSeries is the caller's own list and is edited in place. The first filter call
 * copies it into allSeries, which is then the unfiltered source for later filters and for
 * resetFilter. The most recently constructed adapter is published in the static instance field.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.drareno.R;
import com.drareno.SerieActivity;
import com.drareno.model.Serie;

import app.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

public class SerieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static SerieAdapter instance;

    public final List<Serie> allSeries = new ArrayList<>();
    /**
     * This is the same list object passed to the constructor, so filtering and resetting change
     * the caller's list too.
     */
    public final List<Serie> visibleSeries;

    public SerieAdapter(Context context, List<Serie> series) {
        visibleSeries = series;
        instance = this;
    }

    /**
     * Restores only after a filter has taken the snapshot; before that, visibleSeries is still
     * complete.
     */
    public void resetFilter() {
        if (allSeries.size() > 0) {
            visibleSeries.clear();
            visibleSeries.addAll(allSeries);
            notifyDataSetChanged();
        }
    }

    public void filter(String filter) {
        // The snapshot is taken once, so series added to visibleSeries after the first filter are
        // not in allSeries.
        if (allSeries.size() == 0) {
            allSeries.addAll(visibleSeries);
        }
        visibleSeries.clear();

        // Matching is a case-insensitive substring test on the title; an empty filter keeps every
        // series.
        String lower = filter.toLowerCase();
        for (Serie stream : allSeries) {
            if (stream.title.toLowerCase().contains(lower)) {
                visibleSeries.add(stream);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleSeries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Serie serie = visibleSeries.get(position);
        SerieViewHolder serieViewHolder = (SerieViewHolder) holder;
        serieViewHolder.serie = serie;
        serieViewHolder.titleView.setText(serie.title);
        serieViewHolder.titleView.setSelected(true);
        // The inflated layout may lack textView2, in which case findViewById left this field null.
        if (serieViewHolder.subtitleView != null) {
            serieViewHolder.subtitleView.setText(serie.subtitle);
        }
        Picasso.get().load(serie.image).into(serieViewHolder.posterView, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both branches inflate R.layout.serie, so screenMode does not change the row.
        if (AdManager.screenMode == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.serie, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.serie, parent, false);
        }
        return new SerieViewHolder(view);
    }

    public class SerieViewHolder extends RecyclerView.ViewHolder {

        public Serie serie;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView posterView;

        public SerieViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textView1);
            subtitleView = (TextView) view.findViewById(R.id.textView2);
            posterView = (ImageView) view.findViewById(R.id.imageView1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads serie at click time, the value from the latest bind, so recycled views
                    // open the series they currently show.
                    Context context = v.getContext();
                    Intent intent = new Intent(context, SerieActivity.class);
                    intent.putExtra("serie", serie);
                    context.startActivity(intent);
                }
            });
        }
    }

}

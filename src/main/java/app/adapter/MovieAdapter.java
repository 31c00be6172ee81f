/*
 * Drives a RecyclerView whose items mix Movie objects with SectionHeader titles, and lets callers
 * filter the movies by title. The first filter copies the full list into allItems, and later
 * filters always search that copy while rewriting items in place. showAll restores it. Tapping a
 * movie shows an interstitial ad and then opens MovieActivity whether the ad completes or fails.
 * The static instance always points to the most recently constructed adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.drareno.MovieActivity;
import com.drareno.R;
import com.drareno.model.Movie;

import app.ads.AdManager;
import app.model.SectionHeader;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static MovieAdapter instance;
    /**
     * This stays empty until the first filter call, so showAll does nothing before any filter has
     * run.
     */
    public final List<Object> allItems = new ArrayList<>();
    public final List<Object> items;
    public final Context context;

    public MovieAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        instance = this;
    }

    public void showAll() {
        if (allItems.size() > 0) {
            items.clear();
            items.addAll(allItems);
            notifyDataSetChanged();
        }
    }

    public void filter(String query) {
        // The snapshot is taken only once, so anything added to items after the first filter is
        // not in it and is lost by the next filter or showAll.
        if (allItems.size() == 0)
            allItems.addAll(items);

        items.clear();

        // Matching is a case-insensitive substring test: the query "star" keeps a movie titled
        // "Star Wars". Section headers are never kept, so an empty query returns every movie
        // without headers.
        String text = query.toLowerCase();
        for (Object i : allItems) {
            if (i instanceof Movie && ((Movie) i).title.toLowerCase().contains(text))
                items.add(i);
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return items.size();
    }

    // 1 = movie, 2 = section title
    public int getItemViewType(int position) {
        // The returned type comes back as the int passed to onCreateViewHolder, which picks the
        // layout from it.
        return items.get(position) instanceof Movie ? 1 : 2;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder.getItemViewType() == 1) {
            final Movie movie = (Movie) items.get(i);
            String image = movie.image;
            MovieHolder movieViewHolder = (MovieHolder) viewHolder;
            movieViewHolder.movie = movie;
            movieViewHolder.titleView.setText(movie.title);
            // A TextView must be selected before it can scroll as a marquee, if its layout enables
            // that.
            movieViewHolder.titleView.setSelected(true);
            movieViewHolder.subtitleView.setText(movie.info + " " + movie.extraInfo);
            // An empty image string shows the app logo instead of making a Picasso request. A null
            // image throws here.
            if (image.isEmpty())
                movieViewHolder.posterView.setImageResource(R.drawable.logo);
            else
                Picasso.get().load(movie.image).into(movieViewHolder.posterView, null);
        } else {
            SectionHeader header = (SectionHeader) items.get(i);
            ((MovieAdapter.TitleHolder) viewHolder).title.setText(header.title);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.movie, viewGroup, false);
            MovieHolder itemHolder = new MovieHolder(itemView);
            return itemHolder;
        } else {
            View itemView2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_title, viewGroup, false);
            TitleHolder itemHolder = new TitleHolder(itemView2);
            return itemHolder;
        }
    }

    public class MovieHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView posterView;
        /**
         * Set on every bind. The click listener is created once per holder and reads this field at
         * tap time, so a recycled holder opens the movie it currently shows.
         */
        public Movie movie;

        public MovieHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textView1);
            subtitleView = view.findViewById(R.id.textView2);
            posterView = view.findViewById(R.id.imageView1);

            view.setOnClickListener(v -> {
                AdManager.showInterstitial(context, R.string.ad_interstitial, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        MovieActivity.start(context, movie);
                    }

                    @Override
                    public void onFailure() {
                        MovieActivity.start(context, movie);
                    }
                });
            });
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView1);
        }
    }
}

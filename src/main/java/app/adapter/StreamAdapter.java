/*
 * Binds Stream items to RecyclerView rows and holds the state that ActionClickListener reads
 * through each holder's outer field. visibleStreams is the caller's list, copied into allStreams
 * on the first filter call. From then on filtered stays true, so clicks map positions back to
 * allStreams. Binding gives each row one of three looks: a logo placeholder when there is no
 * image, a featured full-width image when favorite is set, or the normal poster with text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.drareno.R;
import com.drareno.model.Stream;

import java.util.ArrayList;
import java.util.List;

import app.ui.handlers.PlayerLongClickListener;

public class StreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only when the constructor is asked to, so other adapters leave the published one
     * untouched.
     */
    public static StreamAdapter instance;
    public final Context context;
    public final List<Stream> allStreams = new ArrayList<>();
    public final List<Stream> visibleStreams;
    /**
     * Controls favorite-icon visibility at bind time; rows without an icon view ignore it.
     */
    public boolean showFavorites = true;
    public boolean filtered = false;
    /**
     * Favorites list key used by the toggle: "0" makes the stream id the row key, and any other
     * value makes the title the key.
     */
    public String listId = "0";
    /**
     * Read when holders are created, to choose the layout, and on click, to set the pending load
     * and finish the activity. Changing it later affects only the layout of new holders.
     */
    public boolean compactLayout = false;

    public StreamAdapter(Context context, List<Stream> streams, boolean updateInstance) {
        visibleStreams = streams;
        this.context = context;

        if (updateInstance) {
            instance = this;
        }
    }

    public void filter(String filter) {
        if (allStreams.size() == 0) {
            allStreams.addAll(visibleStreams);
        }
        // No method in this adapter clears this flag.
        filtered = true;
        visibleStreams.clear();

        String lower = filter.toLowerCase();
        for (Stream stream : allStreams) {
            if (stream.title.toLowerCase().contains(lower)) {
                visibleStreams.add(stream);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleStreams.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Stream stream = visibleStreams.get(position);
        StreamViewHolder streamViewHolder = (StreamViewHolder) holder;

        // Index within visibleStreams; ActionClickListener remaps it to allStreams when filtered
        // is true.
        streamViewHolder.position = position;

        streamViewHolder.stream = stream;

        streamViewHolder.titleView.setText(stream.title);
        streamViewHolder.subtitleView.setText(stream.description);

        if (showFavorites) {
            if (streamViewHolder.favoriteView != null) {
                // The live flag is what the favorite toggle flips, so the accent tint marks saved
                // streams.
                if (stream.live) {
                    streamViewHolder.favoriteView.setColorFilter(
                            ContextCompat.getColor(context, R.color.colorAccent)
                    );
                } else {
                    streamViewHolder.favoriteView.setColorFilter(
                            ContextCompat.getColor(context, R.color.colorPrimaryLightTransparent1)
                    );
                }
                streamViewHolder.favoriteView.setVisibility(View.VISIBLE);
            }
        } else if (streamViewHolder.favoriteView != null) {
            streamViewHolder.favoriteView.setVisibility(View.GONE);
        }

        streamViewHolder.subtitleView.setSelected(true);

        // An empty image string shows the bundled logo in the normal layout.
        if (stream.image.isEmpty()) {
            streamViewHolder.posterView.setImageResource(R.drawable.logo);
            // A holder recycled from a featured row shows its text and poster again.
            ((View) streamViewHolder.bigImageView.getParent()).setPadding(0, 0, 0, 0);
            streamViewHolder.bigImageView.setVisibility(View.GONE);
            streamViewHolder.titleView.setVisibility(View.VISIBLE);
            streamViewHolder.subtitleView.setVisibility(View.VISIBLE);
            streamViewHolder.posterView.setVisibility(View.VISIBLE);
        } else {
            Picasso.get().load(stream.image).into(streamViewHolder.posterView, null);

            // Featured rows hide the text, poster and favorite icon and show bigImageView with a
            // border, padding its parent by 2 dp at the top; at density 3.0 that is 6 px.
            if (stream.favorite) {
                ((View) streamViewHolder.bigImageView.getParent()).setBackgroundResource(
                        R.drawable.cardview_border3
                );
                int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
                ((View)streamViewHolder.bigImageView.getParent()).setPadding(0, padding, 0, 0);
                streamViewHolder.bigImageView.setVisibility(View.VISIBLE);
                streamViewHolder.titleView.setVisibility(View.GONE);
                streamViewHolder.subtitleView.setVisibility(View.GONE);
                streamViewHolder.posterView.setVisibility(View.GONE);

                if (streamViewHolder.favoriteView != null)
                    streamViewHolder.favoriteView.setVisibility(View.GONE);

                Picasso.get().load(stream.image).into(streamViewHolder.bigImageView, null);
            } else {
                ((View) streamViewHolder.bigImageView.getParent()).setPadding(0, 0, 0, 0);
                // Every visibility and padding change from the featured branch is undone here
                // because RecyclerView reuses holders across rows.
                streamViewHolder.bigImageView.setVisibility(View.GONE);
                streamViewHolder.titleView.setVisibility(View.VISIBLE);
                streamViewHolder.subtitleView.setVisibility(View.VISIBLE);
                streamViewHolder.posterView.setVisibility(View.VISIBLE);

                // Only this branch shows the favorite icon again after the featured branch hid it.
                if (showFavorites && streamViewHolder.favoriteView != null)
                    streamViewHolder.favoriteView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // stream2 is the compact row and stream_big the regular one. Both must contain big_image,
        // because binding reads its parent in every case.
        if (compactLayout) {
            view = LayoutInflater.from(context).inflate(R.layout.stream2, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.stream_big, parent, false);
        }

        return new StreamViewHolder(view);
    }

    public class StreamViewHolder extends RecyclerView.ViewHolder {

        // Enclosing adapter, read by the click listeners
        public final StreamAdapter outer = StreamAdapter.this;

        public Stream stream;
        public int position;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView posterView;
        public ImageView favoriteView;
        public ImageView bigImageView;

        public StreamViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textView1);
            subtitleView = (TextView) view.findViewById(R.id.textView2);
            posterView = (ImageView) view.findViewById(R.id.imageView1);
            favoriteView = (ImageView) view.findViewById(R.id.imageView2);
            bigImageView = (ImageView) view.findViewById(R.id.big_image);

            // Listeners are attached once per holder and read stream and position at click time,
            // so they follow whichever row was bound last.
            view.setOnClickListener(new ActionClickListener(this, 0));
            view.setOnLongClickListener(new PlayerLongClickListener(this));
            if (favoriteView != null) {
                favoriteView.setOnClickListener(new ActionClickListener(this, 1));
            }
        }
    }

}

/*
 * Opens MirrorsActivity for the movie MovieActivity holds at click time, together with the list
 * given to the constructor.
 */
package app.ui.handlers;

import android.view.View;

import com.drareno.MirrorsActivity;
import com.drareno.MovieActivity;

import java.util.List;

public class MovieOpenClickListener implements View.OnClickListener {
    public final List list;
    public final MovieActivity activity;

    public MovieOpenClickListener(MovieActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public void onClick(View view) {
        MirrorsActivity.start(activity, activity.movie ,list);
    }
}

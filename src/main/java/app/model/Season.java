/*
 * Keeps the title and the very list reference it was given, so later changes to that list show
 * through here.
 */
package app.model;

import com.drareno.model.Episode;

import java.util.List;

/**
 * One season of a series: the group title and the episodes shown under it.
 */
public class Season {

    public final String title;
    public final List<Episode> episodes;

    public Season(String title, List<Episode> episodes) {
        this.title = title;
        this.episodes = episodes;
    }
}

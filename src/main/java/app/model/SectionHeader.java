/*
 * MovieListFragment gives every SectionHeader item a full grid row.
 */
package app.model;

/**
 * A title row between the movies of a grid.
 */
public class SectionHeader {

    public final String title;

    public SectionHeader(String title) {
        this.title = title;
    }
}

/*
 * Holds two strings exactly as given; the time is not parsed or checked.
 */
package app.model;

/**
 * One row of a channel's guide: when it starts and what is on.
 */
public class EpgEntry {

    public final String time;
    public final String program;

    public EpgEntry(String time, String program) {
        this.time = time;
        this.program = program;
    }
}

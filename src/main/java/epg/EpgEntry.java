package epg;

/**
 * One row of a channel's guide: its start time and the programme's name.
 */
public class EpgEntry {

    public final String time;
    public final String program;

    public EpgEntry(String time, String program) {
        this.time = time;
        this.program = program;
    }
}

/*
 * Wraps the grouped rows map as given, without copying, so later changes to that map show through
 * the result.
 */
package result;

import java.util.List;
import java.util.Map;

/** A query's rows, grouped by their first column. */
public final class QueryResult {
    public final Map<String, List<List<String>>> rows;

    public QueryResult(Map<String, List<List<String>>> rows) {
        this.rows = rows;
    }

    /** Told of a query's result once its rows are collected. */
    public interface Callback {
        void onResult(QueryResult result);
    }
}

/*
 * Collects a cursor's rows into the map it was given, then passes that same map, wrapped in a
 * QueryResult, to the callback and returns it.
 */
package rows;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callback.DbQuery;
import result.QueryResult;

/**
 * Reads every row of a cursor into the map, keyed by the row's first column, the other columns
 * as strings; the result goes to the callback and is returned.
 */
public final class RowCollector implements DbQuery.Mapper {
    public final DbQuery query;
    public final Map<String, List<List<String>>> rows;
    public final QueryResult.Callback callback;

    public RowCollector(DbQuery query, Map rows, QueryResult.Callback callback) {
        this.query = query;
        this.rows = rows;
        this.callback = callback;
    }

    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        // moveToNext visits every row once. An empty cursor leaves the map unchanged but still
        // yields a result.
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            // Column 0 is the key, so the stored values start at column 1.
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
            // Rows that share a key keep cursor order, so ("a","1") then ("a","2") give
            // {a=[[1],[2]]}.
            rows.computeIfAbsent(cursor.getString(0), k -> new ArrayList<>()).add(row);
        }
        QueryResult result = new QueryResult(rows);
        // The callback is optional, and the result is returned either way.
        if (callback != null) {
            callback.onResult(result);
        }
        return result;
    }
}

/*
 * collect hands a cursor to a Mapper and closes the cursor once the mapper returns or throws. The
 * mapper's result must therefore not depend on that cursor staying open.
 */
package app.callback;

import android.database.Cursor;

/** Runs reads on the app's database and maps their cursors. */
public final class DbQuery {
    /** Maps one input (a database or a cursor) to a result. */
    public interface Mapper {
        Object apply(Object obj);
    }

    /** Maps the cursor and closes it, whatever the mapper does. */
    public static Object collect(Cursor cursor, Mapper mapper) {
        try {
            return mapper.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}

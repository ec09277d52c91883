// Stand-in for work-runtime's WorkDatabase (work-runtime is not a dependency): has no tables, so a query finds no row.
package androidx.work.impl;

import android.database.Cursor;
import android.database.MatrixCursor;
import androidx.room.m_2;

public abstract class WorkDatabase {
    public void b() {
    }

    public Cursor m(m_2 query) {
        return new MatrixCursor(new String[] {"work_spec_id"});
    }
}

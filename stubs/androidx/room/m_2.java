// Stand-in for room-runtime's RoomSQLiteQuery under its shrinker name: keeps the sql and bound arguments.
package androidx.room;

import java.util.HashMap;
import java.util.Map;

public class m_2 {
    public final String sql;
    public final Map<Integer, Object> arguments = new HashMap<>();

    private m_2(String sql) {
        this.sql = sql;
    }

    /**
     * Ignores argumentCount and never pools, unlike Room's pooled acquire.
     */
    public static m_2 d(int argumentCount, String sql) {
        return new m_2(sql);
    }

    public void B(int index) {
        arguments.put(index, null);
    }

    public void c(int index, String value) {
        arguments.put(index, value);
    }

    public void e() {
        arguments.clear();
    }
}

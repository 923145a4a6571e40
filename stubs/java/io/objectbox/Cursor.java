/*
 * Stand-in for ObjectBox's Cursor (objectbox-java; its native side is served for x86-64 only): the generated DB*Cursor
 * classes put an entity through the static collect calls, property id and value in pairs (id 0: left out), the
 * first call flagged PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE, which stores the values in the entity's box
 * under the given id (0: the next new id) and returns that id.
 */
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike ObjectBox, whose collect calls are native, each static collect call here looks up the
 * Java cursor that registered its handle when it was built, gathers the values in a map, and on
 * PUT_FLAG_COMPLETE hands them to the box's putValues.
 */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> values;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        OPEN.put(cursor, this);
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    void close() {
        OPEN.remove(cursor);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return OPEN.get(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idStr4, valueStr4);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return OPEN.get(cursor).collect(keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idLong4, valueLong4);
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBytes, byte[] valueBytes,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3,
                                        int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat, float valueFloat, int idDouble, double valueDouble) {
        return OPEN.get(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idBytes, valueBytes, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idInt1, (long) valueInt1, idInt2, (long) valueInt2, idInt3, (long) valueInt3,
                idFloat, (double) valueFloat, idDouble, valueDouble);
    }

    /**
     * The map is made anew only on a PUT_FLAG_FIRST call, and int and float values arrive widened
     * to long and double.
     */
    private long collect(long keyIfComplete, int flags, Object... idsAndValues) {
        if ((flags & PUT_FLAG_FIRST) != 0) {
            values = new HashMap<>();
        }
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int id = (Integer) idsAndValues[i];
            if (id != 0) {
                values.put(id, idsAndValues[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        return boxStoreForEntities.boxFor(entityInfo.getEntityClass()).putValues(keyIfComplete, values);
    }
}

/*
 * Stand-in for ObjectBox's Box (objectbox-java; its native side is served for x86-64 only): the objects of one
 * entity, in memory, as the property values that its generated cursor collected, by id. Reads make new entity
 * objects from those values (no-arg constructor, fields by property name), as the store does.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final Set<Integer> uniqueProperties = new HashSet<>();
    private final TreeMap<Long, Map<Integer, Object>> objects = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> entityInfo, Set<String> unique) {
        this.store = store;
        this.entityInfo = entityInfo;
        for (Property<T> property : entityInfo.getAllProperties()) {
            if (unique.contains(entityInfo.getDbName() + " " + property.dbName)) {
                uniqueProperties.add(property.id);
            }
        }
    }

    public long put(T entity) {
        synchronized (store) {
            Cursor<T> cursor = entityInfo.getCursorFactory().createCursor(new Transaction(store), Cursor.newHandle(), store);
            try {
                return cursor.put(entity);
            } finally {
                cursor.close();
            }
        }
    }

    long putValues(long id, Map<Integer, Object> values) {
        for (int property : uniqueProperties) {
            Object value = values.get(property);
            for (Map.Entry<Long, Map<Integer, Object>> other : objects.entrySet()) {
                if (value != null && other.getKey() != id && value.equals(other.getValue().get(property))) {
                    // A clash throws IllegalStateException in this stub, unlike ObjectBox, which
                    // throws its own UniqueViolationException.
                    throw new IllegalStateException("Unique constraint for " + entityInfo.getEntityName()
                            + " would be violated by " + value);
                }
            }
        }
        // A nonzero id is stored as given in this stub. ObjectBox refuses a new object's id at or
        // above its id sequence unless the entity's id is marked assignable, and asks for 0
        // instead.
        if (id == 0) {
            id = lastId + 1;
        }
        lastId = Math.max(lastId, id);
        objects.put(id, values);
        return id;
    }

    public void remove(T entity) {
        synchronized (store) {
            objects.remove(entityInfo.getIdGetter().getId(entity));
        }
    }

    public void remove(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                objects.remove(entityInfo.getIdGetter().getId(entity));
            }
        }
    }

    public void removeAll() {
        synchronized (store) {
            objects.clear();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /**
     * The objects whose values meet the condition, sorted by the order (by id when null): what a query finds.
     */
    public List<T> find(Predicate<Map<Integer, Object>> condition, Comparator<Map<Integer, Object>> order) {
        synchronized (store) {
            List<Map.Entry<Long, Map<Integer, Object>>> found = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> object : objects.entrySet()) {
                if (condition.test(object.getValue())) {
                    found.add(object);
                }
            }
            if (order != null) {
                found.sort(Map.Entry.comparingByValue(order));
            }
            List<T> entities = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> object : found) {
                entities.add(read(object.getKey(), object.getValue()));
            }
            return entities;
        }
    }

    private T read(long id, Map<Integer, Object> values) {
        try {
            Constructor<T> constructor = entityInfo.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : entityInfo.getAllProperties()) {
                Object value = property.isId ? Long.valueOf(id) : values.get(property.id);
                if (value == null && property.type.isPrimitive()) {
                    continue;
                }
                Field field = entityInfo.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                if (property.type == boolean.class) {
                    field.setBoolean(entity, (Long) value != 0);
                } else if (property.type == int.class) {
                    field.setInt(entity, ((Long) value).intValue());
                } else {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + entityInfo.getEntityName(), e);
        }
    }
}

/*
 * Stand-in for ObjectBox's BoxStore (objectbox-java; Maven Central serves its JVM native library for x86-64 only):
 * the TV app's store (records, HTTP cache, search history, appointments), kept in memory for the life of the
 * process, one box per entity that the builder registered. Property flag UNIQUE (32) of the schema holds: a put
 * whose value another object of the box already has fails.
 */
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BoxStore {
    private static final int UNIQUE = 32;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        Set<String> unique = new HashSet<>();
        for (String line : new String(builder.model, StandardCharsets.UTF_8).split("\n")) {
            String[] property = line.split(" ");
            if (property.length == 3 && (Integer.parseInt(property[2]) & UNIQUE) != 0) {
                unique.add(property[0] + " " + property[1]);
            }
        }
        for (EntityInfo<?> info : builder.entities) {
            boxes.put(info.getEntityClass(), new Box<>(this, info, unique));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return box;
    }
}

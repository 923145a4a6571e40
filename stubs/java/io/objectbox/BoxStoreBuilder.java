/*
 * Stand-in for ObjectBox's BoxStoreBuilder (objectbox-java): MyObjectBox hands it the schema and the entities, the
 * TV app its context. The store it builds keeps its entities in memory, so the context names no files.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entities = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /**
     * A null context passes here; ObjectBox rejects one.
     */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}

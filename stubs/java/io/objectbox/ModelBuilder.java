/*
 * Stand-in for ObjectBox's ModelBuilder (objectbox-java): MyObjectBox describes its schema through it. The
 * in-memory store takes the entities and their properties from the generated DB*_ classes; of the schema it keeps
 * each property's flags (one line "entity property flags" each), for the rules they set (UNIQUE).
 */
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {
    private final List<PropertyBuilder> properties = new ArrayList<>();

    /**
     * This ignores its ids and uids, which ObjectBox writes into the model it builds.
     */
    public void lastEntityId(int id, long uid) {
    }

    public void lastIndexId(int id, long uid) {
    }

    public void lastRelationId(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        StringBuilder model = new StringBuilder();
        for (PropertyBuilder property : properties) {
            model.append(property.entity).append(' ').append(property.name).append(' ').append(property.flags).append('\n');
        }
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        final String name;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        /**
         * The property type is dropped; ObjectBox records it in the model.
         */
        public PropertyBuilder property(String name, int type) {
            PropertyBuilder property = new PropertyBuilder(this.name, name);
            properties.add(property);
            return property;
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public static class PropertyBuilder {
        final String entity;
        final String name;
        int flags;

        PropertyBuilder(String entity, String name) {
            this.entity = entity;
            this.name = name;
        }

        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }
    }
}

/*
 * A Gson adapter for Integer that turns unreadable values into 0 instead of failing the whole
 * parse, and writes integers back out unchanged as JSON numbers.
 */
package com.nornezo.cs.retrofit.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads the CMS's integers leniently: an empty string, null or text that is no number is 0.
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString on an object throws, and the catch below turns that into 0 as well; for
            // example "42" gives 42, while "" and "abc" give 0.
            if (json == null || json.isJsonNull() || json.getAsString().isEmpty()) {
                return 0;
            }
            return json.getAsInt();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}

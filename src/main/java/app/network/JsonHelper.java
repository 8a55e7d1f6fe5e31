/*
 * Converts objects to and from JSON through a single Gson shared by all instances, built lazily by
 * the first constructor call. Only fields carrying Gson's Expose annotation are written or read.
 * The parse methods print a syntax error and return null instead of throwing.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonHelper {
    private static Gson gson;

    public JsonHelper() {
        if (gson == null) {
            // The outer check skips the lock once gson is set, and the inner check stops two
            // threads that both saw null from building it twice.
            synchronized (JsonHelper.class) {
                if (gson == null) {
                    gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                }
            }
        }
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public JsonElement toJsonTree(Object src) {
        return gson.toJsonTree(src);
    }

    public <T> T fromJsonElement(JsonElement json, Class<T> clazz) {
        try {
            // Only JsonSyntaxException is caught; any other Gson exception still reaches the
            // caller.
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T fromJsonWithType(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}

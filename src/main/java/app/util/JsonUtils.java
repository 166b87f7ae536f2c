/*
 * Wraps Gson to turn JSON text into one object or a list of objects, and an object back into JSON,
 * printing parse errors instead of throwing them.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        T t = null;
        try {
            Gson converter = new Gson();
            t = converter.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Null here means the parse threw a JsonParseException.
        return t;
    }

    public static <T> List<T> parseList(String json, Class<T> tClass) {
        List<T> tList = new ArrayList<>();
        try {
            Gson converter = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement root = parser.parse(json);
            for (JsonElement element : root.getAsJsonArray()) {
                T t = converter.fromJson(element, tClass);
                tList.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After any exception, such as a root that is not an array, the list holds only the
        // elements converted before it, so it may be empty or partial.
        return tList;
    }

    public static <T> String toJson(T t) {
        Gson converter = new Gson();
        // Gson writes a null argument as the text "null".
        return converter.toJson(t);
    }
}

package app.util;

import java.util.ArrayList;
import java.util.List;

import json.JsonConverter;
import json.JsonException;
import json.JsonNode;
import json.JsonParser;

public class JsonUtils {

    /**
     * Returns null when conversion throws JsonException. The stack trace is printed and the
     * exception is not propagated.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        T t = null;
        try {
            JsonConverter converter = new JsonConverter();
            t = converter.fromJson(json, clazz);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Never returns null. After a failure the list holds the elements converted before it, and the
     * error is only printed.
     */
    public static <T> List<T> parseList(String json, Class<T> tClass) {
        List<T> tList = new ArrayList<>();
        try {
            JsonConverter converter = new JsonConverter();
            JsonParser mParser = new JsonParser();
            JsonNode root = mParser.parse(json);
            for (JsonNode struct : root.elements()) {
                T t = converter.convert(struct, tClass);
                tList.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tList;
    }

    public static <T> String toJson(T t) {
        JsonConverter mConverter = new JsonConverter();
        return mConverter.toJson(t);
    }
}

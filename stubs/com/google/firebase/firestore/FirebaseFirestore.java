/*
 * Replacement for Cloud Firestore (firebase-firestore is not served): documents are read from a
 * local JSON data file instead of the Firestore service. The file is named by the system property
 * "firestore.data" and is stubs/firestore-data.json in the working directory when the property is
 * not set. Its shape is {"<collection>": {"<document id>": {"<field>": <value>, ...}, ...}, ...};
 * JSON objects become Maps, arrays Lists, and numbers, strings and booleans stay as they are.
 * The file is read again on every query, so edits show up without a restart.
 */
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public Query collection(String collectionPath) {
        return new Query(collectionPath, new ArrayList<>());
    }

    /**
     * The fields of each document of one collection, in file order. A missing file or collection
     * gives no documents; a file that cannot be read or parsed throws.
     */
    List<Map<String, Object>> readCollection(String collectionPath) throws IOException, JSONException {
        List<Map<String, Object>> documents = new ArrayList<>();
        File file = new File(System.getProperty("firestore.data", "stubs/firestore-data.json"));
        if (!file.isFile()) {
            return documents;
        }
        JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject collection = root.optJSONObject(collectionPath);
        if (collection == null) {
            return documents;
        }
        Iterator<String> ids = collection.keys();
        while (ids.hasNext()) {
            documents.add(toMap(collection.getJSONObject(ids.next())));
        }
        return documents;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Numbers stay as org.json parsed them, so a small whole number is an Integer, while
        // Firestore hands back whole numbers as Long and other numbers as Double.
        return json == JSONObject.NULL ? null : json;
    }
}

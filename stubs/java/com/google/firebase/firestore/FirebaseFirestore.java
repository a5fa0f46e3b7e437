package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore (the Firebase SDK is not served here): collections of documents kept
 * in memory, written with collection(name).document(id).set(data).
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    final Map<String, Map<String, Object>> collections = new LinkedHashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(collections.computeIfAbsent(name, k -> new LinkedHashMap<>()));
    }
}

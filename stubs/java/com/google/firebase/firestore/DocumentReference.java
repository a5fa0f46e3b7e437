package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Firestore's DocumentReference: set() stores the object, get() reads it back.
 */
public class DocumentReference {
    private final Map<String, Object> documents;
    private final String id;

    DocumentReference(Map<String, Object> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    public void set(Object data) {
        documents.put(id, data);
    }

    public Object get() {
        return documents.get(id);
    }
}

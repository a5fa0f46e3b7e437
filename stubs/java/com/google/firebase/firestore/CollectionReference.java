package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Firestore's CollectionReference: the documents of one collection by id.
 */
public class CollectionReference {
    private final Map<String, Object> documents;

    CollectionReference(Map<String, Object> documents) {
        this.documents = documents;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(documents, id);
    }
}

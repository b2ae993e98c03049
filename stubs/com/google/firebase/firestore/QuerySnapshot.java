/*
 * Replacement for Cloud Firestore's QuerySnapshot (firebase-firestore is not served): the
 * documents a Query found in the local data file.
 */
package com.google.firebase.firestore;

import java.util.List;

public final class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}

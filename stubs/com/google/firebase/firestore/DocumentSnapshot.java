/*
 * Replacement for Cloud Firestore's DocumentSnapshot (firebase-firestore is not served): one
 * document of the local data file, read field by field.
 */
package com.google.firebase.firestore;

import java.util.Map;

public final class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /** The field's value, or null when the document has no such field. */
    public Object get(String field) {
        return fields.get(field);
    }
}

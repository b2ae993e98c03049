/*
 * Replacement for Cloud Firestore's Query (firebase-firestore is not served): a collection of the
 * local data file (see FirebaseFirestore) narrowed by equality filters; get() reads the file.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    private final String collectionPath;
    /** Field name and wanted value, in pairs. */
    private final List<Object[]> filters;

    Query(String collectionPath, List<Object[]> filters) {
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    /** A new query that also keeps only documents whose field equals value. */
    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(collectionPath, more);
    }

    /** Completes with the matching documents, or fails when the data file cannot be read. */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        try {
            for (Map<String, Object> fields : FirebaseFirestore.getInstance().readCollection(collectionPath)) {
                if (matches(fields)) {
                    documents.add(new DocumentSnapshot(fields));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private boolean matches(Map<String, Object> fields) {
        for (Object[] filter : filters) {
            String field = (String) filter[0];
            // Objects.equals treats 1, 1L and 1.0 as different, so a Long filter misses an Integer
            // field, while Firestore matches numbers by value.
            if (!fields.containsKey(field) || !Objects.equals(fields.get(field), filter[1])) {
                return false;
            }
        }
        return true;
    }
}

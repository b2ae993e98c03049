/*
 * Handles a finished Firestore query for a WhereListener owner by passing the owner's callback the
 * "values" field of the first returned document. A failed task, a missing or empty result and a
 * null field all pass null instead, so the callback runs once per completion except in the case
 * noted below.
 */
package app.backend;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class DocumentValueListener<TResult> implements OnCompleteListener<QuerySnapshot> {
    public final WhereListener owner;

    @Override
    public final void onComplete(@NotNull Task<QuerySnapshot> task) {
        if (task == null) {
            Intrinsics.checkNotNullParameter(null, "task");
            throw null;
        }
        if (task.isSuccessful()) {
            QuerySnapshot document1 = task.getResult();
            List<DocumentSnapshot> list = null;
            if (document1 != null) {
                list = document1.getDocuments();
            }

            if (list == null || list.size() < 1) {
                this.owner.getCallback().invoke(null);
            } else {
                // Only the first document is read; any further matches are ignored.
                DocumentSnapshot snapshot = (DocumentSnapshot) list.get(0);
                Objects.requireNonNull(snapshot);
                // Read the "values" field of the first document; a missing field gives null.
                Object fieldValue = snapshot.get("values");

                Object value = fieldValue;


                if (value == null) {
                    this.owner.getCallback().invoke(null);
                } else {
                    // A non-null field that is not a String, such as a number or a list, reaches
                    // no branch, and the callback is not invoked.
                    if (value instanceof String) {
                        WhereListener listener = this.owner;
                        listener.getCallback().invoke(value);
                    }

                }
            }

        } else {
            this.owner.getCallback().invoke(null);
        }
    }

    public DocumentValueListener(WhereListener owner) {
        this.owner = owner;
    }
}

package app.backend;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.model.Document;
import com.google.firestore.v1.Value;

import j1.d.d.s.r;
import j1.d.d.s.u;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the owner's callback the string in the "values" field of the first result document, or
 * null when there is none.
 */
public final class DocumentValueListener<TResult> implements OnCompleteListener<r> {
    public final WhereListener owner;

    @Override
    public final void onComplete(@NotNull Task<r> task) {
        if (task == null) {
            Intrinsics.checkNotNullParameter(null, "task");
            throw null;
        }
        if (task.isSuccessful()) {
            r document1 = task.getResult();
            ArrayList list = null;
            if (document1 != null) {
                // Sized to the document count; each Document becomes the entry later cast to
                // DocumentSnapshot.
                list = new ArrayList(document1.h.b.size());
                Iterator<Document> iterator = document1.h.b.iterator();
                while (true) {
                    j1.d.d.o.a.h<Document> typed = (j1.d.d.o.a.h<Document>) iterator;
                    if (!typed.hasNext()) {
                        break;
                    }
                    list.add(document1.a(typed.next()));
                }
            }

            // A missing result and an empty result both report null.
            if (list == null || list.size() < 1) {
                this.owner.callback.invoke(null);
            } else {
                // Only the first document is read; any further ones are ignored.
                DocumentSnapshot snapshot = (DocumentSnapshot) list.get(0);
                Objects.requireNonNull(snapshot);
                Object fieldValue;
                {
                    // Read the "values" field of the first document
                    j1.d.d.s.e fieldPath = j1.d.d.s.e.a("values");
                    DocumentSnapshot.ServerTimestampBehavior serverTimestampBehavior = DocumentSnapshot.ServerTimestampBehavior.DEFAULT;
                    j1.d.b.c.a.X(fieldPath, "Provided field path must not be null.");
                    j1.d.b.c.a.X(serverTimestampBehavior, "Provided serverTimestampBehavior value must not be null.");
                    j1.d.d.s.y.i internalPath = fieldPath.a_3;
                    Document document = snapshot.c;
                    // A snapshot without a document, or a document without the field, gives null
                    // instead of an error.
                    if (document != null) {
                        Value value1 = document.d.b(internalPath);
                        if (value1 != null) {
                            fieldValue = new u(snapshot.a_3, serverTimestampBehavior).a(value1);
                        } else {
                            fieldValue = null;
                        }
                    } else {
                        fieldValue = null;
                    }
                }

                Object value = fieldValue;


                if (value == null) {
                    this.owner.callback.invoke(null);
                } else {
                    // A non-null value that is not a String produces no callback at all.
                    if (value instanceof String) {
                        WhereListener listener = this.owner;
                        listener.callback.invoke(value);
                    }

                }
            }

        } else {
            // Failed or cancelled queries also report null, so callers cannot tell failure from
            // absence.
            this.owner.callback.invoke(null);
        }
    }

    public DocumentValueListener(WhereListener owner) {
        this.owner = owner;
    }
}

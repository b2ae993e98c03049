package app.backend

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

/** Fetches the documents of [collectionPath] whose "name" field equals [nameValue]. */
internal class WhereListener(
  val owner: BackendSession,
  val collectionPath: String,
  val nameValue: String,
  val callback: (Any?) -> Unit
): () -> Unit {
  /**
   * Delegates to knock so this object can be passed where a () -> Unit is expected.
   */
  override fun invoke() {
    knock()
  }

  /** Builds the equality query, runs it and hands the result to [DocumentValueListener]. */
  fun knock() {

    val firebaseFirestore: FirebaseFirestore = owner.firestore
    val task: Task<QuerySnapshot> = firebaseFirestore.collection(collectionPath).whereEqualTo("name", nameValue).get()
    task.addOnCompleteListener(
        DocumentValueListener<QuerySnapshot>(this)
        )
  }
}

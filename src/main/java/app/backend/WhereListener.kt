package app.backend

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.core.Filter
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firestore.v1.Value
import j1.d.d.s.a0.b0
import j1.d.d.s.o
import j1.d.d.s.p
import j1.d.d.s.w.e0
import j1.d.d.s.w.m
import j1.d.d.s.w.q
import j1.d.d.s.w.s
import j1.d.d.s.w.y
import j1.d.d.s.y.n
import j1.d.e.a.l1_2
import java.util.concurrent.Executor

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

  /** Builds the equality query, runs it and hands the result to [LegacyEventListener]. */
  fun knock() {

    val firebaseFirestore: FirebaseFirestore = owner.firestore
    val str: String = collectionPath
    j1.d.b.c.a.X(str, "Provided collection path must not be null.")
    // Unlocked check first; the second check under the lock on b keeps two threads from both
    // building h.
    if (firebaseFirestore.h == null) {

      synchronized(firebaseFirestore.b) {
        if (firebaseFirestore.h == null) {
          val identity: j1.d.d.s.y.b = firebaseFirestore.b
          val firestoreKey: String = firebaseFirestore.c
          val settings: j1.d.d.s.j = firebaseFirestore.g
          val databaseInfo: j1.d.d.s.w.g = j1.d.d.s.w.g(
              identity,
              firestoreKey,
              settings.a_3,
              settings.b
              )
          val context: Context = firebaseFirestore.a
          val credentials: j1.d.d.s.v.a = firebaseFirestore.d
          val asyncQueue: AsyncQueue = firebaseFirestore.e
          val metadata: b0 = firebaseFirestore.i
          firebaseFirestore.h = s(
              context,
              databaseInfo,
              settings,
              credentials,
              asyncQueue,
              metadata
              )
        }
      }

    }

    val docPath: n = n.m(str)
    val collection: Query = j1.d.d.s.b(docPath, firebaseFirestore)
    val fieldValue: String = nameValue
    // The field is fixed to "name" and the operator to EQUAL, so the IN, NOT_IN and ARRAY_CONTAINS
    // paths below are never taken here.
    val fieldPath: j1.d.d.s.e = j1.d.d.s.e.a("name")
    val operator: Filter.Operator = Filter.Operator.EQUAL
    j1.d.b.c.a.X(fieldPath, "Provided field path must not be null.")
    j1.d.b.c.a.X(operator, "Provided op must not be null.")
    val value: Value = if (fieldPath.a_3.m()) {
      if (operator == Filter.Operator.ARRAY_CONTAINS || operator == Filter.Operator.ARRAY_CONTAINS_ANY) {

        throw IllegalArgumentException(
            ("Invalid query. You can't perform '" + operator.toString() + "' queries on FieldPath.documentId().")
            )
      } else if (operator == Filter.Operator.IN || operator == Filter.Operator.NOT_IN) {
        collection.b(fieldValue, operator)
        val list: List<*> = fieldValue as List<*>
        val builder: j1.d.e.a.b = j1.d.e.a.c.C()
        val it = list.iterator()
        while (it.hasNext()) {
          val value2: Value = collection.a(it.next())
          builder.e()
          j1.d.e.a.c.v(builder.h, value2)
        }
        val valueBuilder: l1_2 = Value.S()
        valueBuilder.h(builder)
        valueBuilder.c()
      } else {
        collection.a(fieldValue)
      }
    } else {
      if (operator == Filter.Operator.IN || operator == Filter.Operator.NOT_IN || operator == Filter.Operator.ARRAY_CONTAINS_ANY) {
        collection.b(fieldValue, operator)
      }
      // The second argument is false because EQUAL is neither IN nor NOT_IN.
      collection.b.f.b(
          fieldValue,
          operator == Filter.Operator.IN || operator == Filter.Operator.NOT_IN
          )
    }
    val fieldFilter: j1.d.d.s.w.l = j1.d.d.s.w.l.b(fieldPath.a_3, operator, value)
    val operator2: Filter.Operator = fieldFilter.a_3
    // When c() holds, this filter's field must match both the query's existing g() field and its
    // first c() field, or an IllegalArgumentException is thrown.
    if (fieldFilter.c()) {
      val inequalityField: j1.d.d.s.y.i? = collection.a_3.g()
      val filterField: j1.d.d.s.y.i = fieldFilter.c
      if (!(inequalityField == null || inequalityField == filterField)) {

        throw IllegalArgumentException(
            String.format(
                "All where filters with an inequality (notEqualTo, notIn, lessThan, lessThanOrEqualTo, greaterThan, or greaterThanOrEqualTo) must be on the same field. But you have filters on '%s' and '%s'",
                inequalityField.b(),
                filterField.b()
                )
            )
      }
      val firstOrderBy: j1.d.d.s.y.i? = collection.a_3.c()
      if (!(firstOrderBy == null || firstOrderBy == filterField)) {

        val fieldName: String = filterField.b()
        throw IllegalArgumentException(
            String.format(
                "Invalid query. You have an inequality where filter (whereLessThan(), whereGreaterThan(), etc.) on field '%s' and so you must also have '%s' as your first orderBy() field, but your first orderBy() is currently on field '%s' instead.",
                fieldName,
                fieldName,
                firstOrderBy.b()
                )
            )
      }
    }

    val coreQuery: com.google.firebase.firestore.core.Query = collection.a_3
    // operators that may not be combined with the new filter's operator
    val arrayList: List<*> = when (operator2.ordinal) {
      3 -> listOf(Filter.Operator.NOT_EQUAL, Filter.Operator.NOT_IN)
      6 -> listOf(
          Filter.Operator.ARRAY_CONTAINS,
          Filter.Operator.ARRAY_CONTAINS_ANY,
          Filter.Operator.NOT_IN
          )
      7 -> listOf(
          Filter.Operator.ARRAY_CONTAINS,
          Filter.Operator.ARRAY_CONTAINS_ANY,
          Filter.Operator.IN,
          Filter.Operator.NOT_IN
          )
      8 -> listOf(Filter.Operator.ARRAY_CONTAINS_ANY, Filter.Operator.IN, Filter.Operator.NOT_IN)
      9 -> listOf(
          Filter.Operator.ARRAY_CONTAINS,
          Filter.Operator.ARRAY_CONTAINS_ANY,
          Filter.Operator.IN,
          Filter.Operator.NOT_IN,
          Filter.Operator.NOT_EQUAL
          )
      else -> ArrayList<Filter.Operator>()
    }
    // Only the first earlier filter of type l whose operator is in the list is recorded; filters
    // of other types are skipped.
    val it2: Iterator<Filter> = coreQuery.d.iterator()
    var operator3: Filter.Operator? = null
    while (true) {
      if (!it2.hasNext()) {
        break
      }
      val filter: Filter = it2.next()
      if (!(filter is j1.d.d.s.w.l)) {
        continue
      }
      val operator4: Filter.Operator? = (filter as j1.d.d.s.w.l).a_3
      val contains: Boolean = arrayList.contains(operator4)
      if (contains) {
        operator3 = operator4
        break
      }
    }
    if (operator3 != null) {
      // The same operator twice gets its own message; any other clash reports both operators.
      if (operator3 == operator2) {

        throw IllegalArgumentException(
            ("Invalid Query. You cannot use more than one '" + operator2.toString() + "' filter.")
            )
      }
      throw IllegalArgumentException(
          (("Invalid Query. You cannot use '" + operator2.toString()) + "' filters with '" + operator3.toString() + "' filters.")
          )
    }

    val coreQuery2: com.google.firebase.firestore.core.Query = collection.a_3
    // These checks restate the rules enforced above on the query that will receive the new filter.
    j1.d.d.s.b0.a.c(!coreQuery2.i(), "No filter is allowed for document query")
    val newInequality: j1.d.d.s.y.i?
    if (fieldFilter.c()) {
      newInequality = fieldFilter.c
    } else {
      newInequality = null
    }
    val currentInequality: j1.d.d.s.y.i? = coreQuery2.g()
    j1.d.d.s.b0.a.c(
        currentInequality == null || newInequality == null || currentInequality == newInequality,
        "Query must only have one inequality field"
        )
    j1.d.d.s.b0.a.c(
        coreQuery2.a_3.isEmpty() || newInequality == null || coreQuery2.a_3.get(0).b == newInequality,
        "First orderBy must match inequality field"
        )
    val filters: List<Filter> = coreQuery2.d
    // Copying into a new ArrayList leaves the existing query's filter list unchanged.
    val newFilters: ArrayList<Filter> = ArrayList(filters)
    newFilters.add(fieldFilter)
    // Every other part of coreQuery2 carries over unchanged; only the filter list gains the new
    // filter.
    val query: Query =
      Query(
      com.google.firebase.firestore.core.Query(
        coreQuery2.e,
        coreQuery2.f_2,
        newFilters,
        coreQuery2.a_3,
        coreQuery2.g,
        coreQuery2.h,
        coreQuery2.i_2,
        coreQuery2.j
        ),
      collection.b
      )
    val source: Source = Source.DEFAULT
    query.c()
    val task: Task<QuerySnapshot>
    if (source == Source.CACHE) {
      val client: s = query.b.h
      val coreQuery3: com.google.firebase.firestore.core.Query = query.a_3
      // takes and releases the queue's lock
      synchronized(client.c.a_3) {
      }
      task = client.c.a(m(client, coreQuery3)).continueWith(
          j1.d.d.s.b0.s.b,
          j1.d.d.s.n(
              query
              )
          )
    } else {
      // The first source's task is what the caller waits on; the second is completed right away
      // with a y built from the same listener.
      val taskCompletionSource: TaskCompletionSource<QuerySnapshot> = TaskCompletionSource<QuerySnapshot>()
      val taskCompletionSource2: TaskCompletionSource<ListenerRegistration> = TaskCompletionSource<ListenerRegistration>()
      val options: j1.d.d.s.w.i = j1.d.d.s.w.i()
      options.a = true
      options.b = true
      options.c = true
      val executor: Executor = j1.d.d.s.b0.s.b
      val completionListener: o = o(taskCompletionSource, taskCompletionSource2, source)
      query.c()
      val snapshotListener: p = p(query, completionListener)
      val asyncListener = j1.d.d.s.w.d(executor, snapshotListener)
      val client2: s = query.b.h
      val coreQuery4: com.google.firebase.firestore.core.Query = query.a_3
      // takes and releases the queue's lock
      synchronized(client2.c.a_3) {
      }
      val queryListener: e0 = e0(coreQuery4, options, asyncListener)
      val queue: AsyncQueue = client2.c
      val runnable: q = q(client2, queryListener)
      // The listener is wrapped and handed to the async queue instead of being run on this thread.
      queue.a(j1.d.d.s.b0.b(runnable))
      val client3: s = query.b.h
      taskCompletionSource2.setResult(
          y(
              client3,
              queryListener,
              asyncListener
              )
          )
      task = taskCompletionSource.task
    }
    // Both branches end here, so the completion handling is the same whether or not the cache path
    // ran.
    task.addOnCompleteListener(
        LegacyEventListener(this)
        )
  }
}

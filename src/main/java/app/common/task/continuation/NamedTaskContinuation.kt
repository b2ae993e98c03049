/*
 * A SuccessContinuation for Play Services Task chains that re-wraps each result unchanged.
 */
package app.common.task.continuation

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** A success continuation, named for the step it follows, that hands the result on unchanged. */
class NamedTaskContinuation(val name: String?) : SuccessContinuation<Any, Any> {
    override fun then(result: Any?): Task<Any> {
        // Tasks.forResult gives an already completed task, so the chain goes on without waiting.
        return Tasks.forResult(result)
    }
}

/*
 * Bodies used by the pruning queue. ReceiveTask and JoinTask only update the queue's pending deque
 * and its job slot, while SuspendTask does the actual work, so bookkeeping and processing stay
 * separate.
 */
package app.camera

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import queue.PruningProcessingQueue

/** Receive-clause block of the pruning queue: the received item waits in pending. */
class ReceiveTask(val queue: PruningProcessingQueue, completion: Continuation<*>?) : suspend (Any?) -> Any? {
    /**
     * addLast keeps pending in arrival order.
     */
    override suspend fun invoke(item: Any?) = queue.pending.addLast(item)
}

/** Join-clause block of the pruning queue: the finished job is no longer the running one. */
class JoinTask(val currentJob: Ref.ObjectRef<Any?>, completion: Continuation<*>?, arity: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        // Clearing the slot records that no item is being processed right now.
        currentJob.element = null
        // Answers Unit because the clause block must yield a value.
        return Unit
    }
}

/** Processes one item with the queue's function, or (case 7) produces a channel flow into its scope. */
class SuspendTask : suspend (Any?) -> Unit {
    /**
     * Holds either a PruningProcessingQueue (case 0) or an s8.e_2 (case 7); invoke casts it
     * according to caseIndex.
     */
    val target: Any
    val item: Any?
    val caseIndex: Int

    constructor(queue: PruningProcessingQueue, item: Any?, completion: Continuation<*>?) {
        target = queue
        this.item = item
        // The queue constructor always means case 0, so invoke takes the process branch.
        caseIndex = 0
    }

    constructor(flow: s8.e_2, completion: Continuation<*>?, caseIndex: Int) {
        target = flow
        item = null
        this.caseIndex = caseIndex
    }

    /**
     * Only case 7 expects the flow target; every other index needs a queue target and runs that
     * item through the queue's process function.
     */
    override suspend fun invoke(scope: Any?) = when (caseIndex) {
        7 -> (target as s8.e_2).collectTo(scope as ProducerScope<Any?>)
        else -> (target as PruningProcessingQueue).process(item)
    }
}

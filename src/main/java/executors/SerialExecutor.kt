/*
 * Pairs a concurrent task queue with an atomic running flag; both are exposed to Java as plain
 * fields.
 */
package executors

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Runs its queued tasks one at a time on [delegate]. */
class SerialExecutor(@JvmField val delegate: Executor) {
    @JvmField val queue = ConcurrentLinkedQueue<Runnable>()
    @JvmField val running = AtomicBoolean()
}

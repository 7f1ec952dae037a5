/*
 * A serial processing queue: the unlimited channel means send never waits, and one coroutine
 * started at construction works through the items. The test shows that closing the channel with a
 * cause makes that coroutine fail with the cause, while cancelling it ends it with no error.
 */
package queue

import app.camera.CameraShutdownLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** Items sent to [channel] are processed one at a time, in order, by CameraShutdownLambda case 3 in [scope]. */
class PruningProcessingQueue(scope: CoroutineScope, val process: suspend (Any?) -> Unit) {
    val pending = ArrayDeque<Any?>()
    val channel = Channel<Any?>(Channel.UNLIMITED)

    init {
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = CameraShutdownLambda(this, null, 3) as suspend CoroutineScope.() -> Unit)
    }

    companion object {
        /** Closes the channel (with [error], if any) and drops what is pending. */
        fun finish(queue: PruningProcessingQueue, error: Throwable?) {
            queue.channel.close(error)
            queue.pending.clear()
        }
    }
}

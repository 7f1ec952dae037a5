/*
 * Types for submitting to the camera session: a processor that answers a deferred for each request
 * batch or config, a controller that exposes it, and a queue that pairs a mutex with a thread-safe
 * pending list.
 */
package core

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex

class CaptureConfig

class RequestOptions

/** Submits to the camera; each answers a deferred result. */
interface RequestProcessor {
    fun submitRequests(requests: List<*>, options: RequestOptions): Deferred<Any?>

    fun submitConfig(config: CaptureConfig, parameters: Map<*, *>): Deferred<Any?>
}

class SessionController(val processor: RequestProcessor) {
    companion object {
        fun processorOf(controller: SessionController) = controller.processor
    }
}

class RequestQueue {
    val mutex = Mutex()
    val pending: Queue<Any?> = ConcurrentLinkedQueue()
}

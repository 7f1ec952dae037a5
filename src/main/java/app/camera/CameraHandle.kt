/*
 * Wraps a deferred that completes once: the first close decides the answer, later closes change
 * nothing, and awaitClosed suspends until that first close.
 */
package app.camera

import common.callWith
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletableDeferred

/** An open camera; [awaitClosed] answers true when it closed cleanly, false when not. */
class CameraHandle(val cameraId: String) {
    private val closed = CompletableDeferred<Boolean>()

    fun close(clean: Boolean) = closed.complete(clean)

    fun awaitClosed(continuation: Continuation<*>) = callWith(continuation) { closed.await() }

    override fun toString() = "CameraHandle($cameraId)"
}

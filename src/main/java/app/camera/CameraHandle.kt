package app.camera

import kotlin.coroutines.Continuation

/** An open camera; [awaitClosed] answers true when it closed cleanly, false when not. */
class CameraHandle(val cameraId: String) {
    private val closed = o8.o_2()

    fun close(clean: Boolean) = closed.R(clean)

    fun awaitClosed(continuation: Continuation<*>) = closed.p(continuation)

    override fun toString() = "CameraHandle($cameraId)"
}

/*
 * Runs camera requests through a queue that handles one at a time. A CloseAllRequest closes every
 * opened handle and then completes its done signal; other requests are taken off the queue without
 * any effect.
 */
package app.camera

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import queue.PruningProcessingQueue

/** Holds the opened devices and processes camera requests one at a time in [scope]. */
class CameraDeviceManager(scope: CoroutineScope) {
    val devices = CameraDevices()

    val requestQueue = PruningProcessingQueue(scope) { request ->
        if (request is CloseAllRequest) {
            devices.closeAll()
            request.done.complete(Unit)
        }
    }
}

class CameraDevices {
    val state = CameraDevicesState()
    val opened = ArrayList<CameraHandle>()

    fun closeAll() {
        // Every awaiter of these handles therefore sees true, a clean close.
        opened.forEach { it.close(true) }
        opened.clear()
    }
}

class CameraDevicesState {
    val shutdownSignal = CompletableDeferred<Any?>()
}

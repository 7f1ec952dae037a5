/*
 * Turns CameraManager availability callbacks into a channel flow for one camera. Reports for other
 * ids are dropped, and the callback stays registered until the collector goes away.
 */
package app.camera

import android.hardware.camera2.CameraManager
import camerastate.StatusSnapshot
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Case 1, the only one: sends the monitored camera's availability until the flow's collection ends. */
class MonitorBlock(val monitor: CameraStatusMonitor, completion: Continuation<*>?, val caseIndex: Int) : suspend (ProducerScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        val callback = object : CameraManager.AvailabilityCallback() {
            override fun onCameraAvailable(cameraId: String) = report(cameraId, StatusSnapshot.AVAILABLE)

            override fun onCameraUnavailable(cameraId: String) = report(cameraId, StatusSnapshot.UNAVAILABLE)

            fun report(cameraId: String, status: StatusSnapshot) {
                // trySend never suspends inside the Android callback; its result is ignored.
                if (cameraId == monitor.cameraId) scope.trySend(status)
            }
        }
        // Runnable::run runs each callback on whatever thread Android uses to deliver it.
        monitor.cameraManager.registerAvailabilityCallback(Runnable::run, callback)
        // Suspends until the flow is cancelled or closed, then unregisters, so no callback
        // outlives the collection.
        scope.awaitClose { monitor.cameraManager.unregisterAvailabilityCallback(callback) }
    }
}

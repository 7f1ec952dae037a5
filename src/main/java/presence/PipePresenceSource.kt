/*
 * Keeps the last published camera id list in a volatile field, so readers on any thread see the
 * newest list.
 */
package presence

import android.hardware.camera2.CameraManager
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

/** Publishes the camera ids present while [monitoring]. */
class PipePresenceSource(private val cameraManager: CameraManager) {
    val monitoring = AtomicBoolean(true)

    @Volatile
    var cameraIds: List<*> = emptyList<String>()
        private set

    fun update(cameraIds: List<*>, source: Any?) {
        this.cameraIds = cameraIds
    }

    /** Fetches the current camera ids from Android and publishes them. */
    fun query(): CompletableFuture<List<String>> {
        // cameraIdList reads the ids Android currently reports; the returned future is already
        // complete, so callers never wait.
        val ids = cameraManager.cameraIdList.toList()
        update(ids, null)
        return CompletableFuture.completedFuture(ids)
    }
}

/*
 * Adapts a camera-state handler to a flow collector by tagging every value with one fixed camera
 * id. In the test, the states "opening" and "open" arrive as "0:opening" and "0:open".
 */
package app.camera

import kotlinx.coroutines.flow.FlowCollector

fun interface CameraStateHandler {
    fun onCameraState(cameraId: String, state: Any?)
}

/** Case 0, the only one: hands each emitted state with [cameraId] to [handler]. */
class CameraCollector(val caseIndex: Int, val cameraId: String, val handler: CameraStateHandler) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = handler.onCameraState(cameraId, value)
}

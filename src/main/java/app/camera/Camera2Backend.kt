/*
 * Pairs the device manager with the cameras to shut down. Each read of cameras returns a fresh
 * list, so iterating it is unaffected by later changes to the backing list.
 */
package app.camera

/** The open cameras and the device manager that CameraShutdownLambda case 0 shuts down. */
class Camera2Backend(val deviceManager: CameraDeviceManager, private val openCameras: List<CameraHandle>) {
    val lock = Any()

    /** A copy of the open cameras; callers take it under [lock]. */
    val cameras: List<CameraHandle>
        get() = openCameras.toList()
}

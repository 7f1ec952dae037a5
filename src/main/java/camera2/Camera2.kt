/*
 * Wraps a raw camera error code and labels an id; for example, describe("0") gives "Camera 0".
 */
package camera2

class CameraErrorCode(val value: Int)

object CameraIds {
    fun describe(cameraId: String) = "Camera $cameraId"
}

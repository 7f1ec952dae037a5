/*
 * Extends Android's camera state callback with a closed event that carries the reason, the numeric
 * error code, any exception, and flags.
 */
package app.camera

import android.hardware.camera2.CameraDevice
import camera2.CameraErrorCode

abstract class CameraStateCallback : CameraDevice.StateCallback() {
    abstract fun onClosed(device: CameraDevice?, event: CameraClosedEvent)
}

enum class ClosingReason {
    CAMERA2_EXCEPTION,
}

class CameraClosedEvent(val reason: ClosingReason, val errorCode: CameraErrorCode, val exception: Throwable?, val flags: Int)

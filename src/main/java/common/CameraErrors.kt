/*
 * Maps an opening failure to one integer code. Access errors keep their own reason, unknown ids
 * and missing permission get the local codes, and anything else gets 0.
 */
package common

import android.hardware.camera2.CameraAccessException

object CameraErrors {
    /** Codes of their own for failures of opening that are no CameraAccessException. */
    const val ERROR_UNKNOWN_CAMERA = 100
    const val ERROR_NO_PERMISSION = 101

    fun errorCodeOf(error: Throwable) = when (error) {
        is CameraAccessException -> error.reason
        is IllegalArgumentException -> ERROR_UNKNOWN_CAMERA
        is SecurityException -> ERROR_NO_PERMISSION
        else -> 0
    }
}

/*
 * Lets callers open a camera without naming a handler; state callbacks then wait for the main
 * looper to run, as the test's idle call shows.
 */
package app.camera

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper

class CameraOpener(val cameraManager: CameraManager)

/** Android has no two-argument form: the callback runs on the main thread. */
fun CameraManager.openCamera(cameraId: String, callback: CameraDevice.StateCallback) =
    openCamera(cameraId, callback, Handler(Looper.getMainLooper()))

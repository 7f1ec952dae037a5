package app.camera

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager

class CameraOpener(val cameraManager: CameraManager)

/** Android has no two-argument form: the callback runs on the calling thread's looper. */
fun CameraManager.openCamera(cameraId: String, callback: CameraDevice.StateCallback) = openCamera(cameraId, callback, null)

/*
 * Drives the camera classes end to end under Robolectric and prints each step instead of asserting
 * anything. A CameraStatusMonitor's flow is collected before a shadow camera "0" is added, so the
 * collector can print whatever state the flow reports. CameraShutdownLambda case 2 then tries to
 * open camera "0", which exists, and "7", which does not. The main looper is idled so the state
 * callbacks can print. Finally, case 0 shuts down a Camera2Backend holding an already closed
 * handle, and the monitor is closed.
 */
package example

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Looper
import app.camera.Camera2Backend
import app.camera.CameraClosedEvent
import app.camera.CameraDeviceManager
import app.camera.CameraHandle
import app.camera.CameraOpener
import app.camera.CameraShutdownLambda
import app.camera.CameraStateCallback
import app.camera.CameraStatusMonitor
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import threading.ThreadConfig

/** A caller of the library: run with `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Runs the lambda as a suspend block under runBlocking, so each case finishes or throws before
     * the next line runs. The cast is unchecked and holds only if the lambda is that function
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun launch(lambda: CameraShutdownLambda) = runBlocking { (lambda as suspend CoroutineScope.() -> Any?)(this) }

    @Test
    fun run() {
        val cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        val monitor = CameraStatusMonitor(Provider { cameraManager }, ThreadConfig(Dispatchers.Unconfined), "0", Job())
        // Dispatchers.Unconfined starts collecting inside launch itself, so the collector is
        // already listening before the shadow camera is added.
        CoroutineScope(Dispatchers.Unconfined).launch {
            monitor.cameraStateMonitorBaseFlow.collect { println("monitor: camera 0 is $it") }
        }
        println("monitor: starts at ${monitor.cameraStateMonitorStateHolder.value}")
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

        val camera = CameraHandle("0")
        val callback = object : CameraStateCallback() {
            override fun onOpened(device: CameraDevice) = println("open: camera ${device.id} opened")
            override fun onDisconnected(device: CameraDevice) = println("open: camera ${device.id} disconnected")
            override fun onError(device: CameraDevice, error: Int) = println("open: camera ${device.id} error $error")
            override fun onClosed(device: CameraDevice?, event: CameraClosedEvent) =
                println("open: failed with ${event.reason}, code ${event.errorCode.value}")
        }
        launch(CameraShutdownLambda(CameraOpener(cameraManager), "0", callback, null, 2))
        launch(CameraShutdownLambda(CameraOpener(cameraManager), "7", callback, null, 2))
        shadowOf(Looper.getMainLooper()).idle()

        val manager = CameraDeviceManager(CoroutineScope(Dispatchers.Default))
        // The handle is closed before the shutdown, so the backend shuts down with nothing open;
        // the next line prints whether the manager's shutdown signal completed.
        camera.close(true)
        launch(CameraShutdownLambda(Camera2Backend(manager, listOf(camera)), null, 0))
        println("shutdown: backend shut down, signal sent: ${manager.devices.state.shutdownSignal.isCompleted}")
        monitor.close()
        println("monitor: closed")
    }
}

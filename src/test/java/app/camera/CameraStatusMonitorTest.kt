/*
 * Checks that the monitor follows the availability of camera "0" and that close stops it, without
 * touching its parent job. Unconfined makes every update land synchronously, so the asserts need
 * no waiting.
 */
package app.camera

import android.hardware.camera2.CameraManager
import camerastate.StatusSnapshot
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import threading.ThreadConfig

@RunWith(RobolectricTestRunner::class)
class CameraStatusMonitorTest {
    private val cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
    private val shadow = Shadow.extract<ShadowCameraManager>(cameraManager)
    private val parent = Job()
    private val monitor = CameraStatusMonitor(Provider { cameraManager }, ThreadConfig(Dispatchers.Unconfined), "0", parent)

    @Test
    fun monitorFollowsTheCamerasAvailability() {
        val events = ArrayList<Any?>()
        // Under Unconfined the collector subscribes before any camera is added, so it sees every
        // event.
        CoroutineScope(Dispatchers.Unconfined).launch { monitor.cameraStateMonitorBaseFlow.collect { events += it } }
        assertEquals(StatusSnapshot.INITIAL, monitor.cameraStateMonitorStateHolder.value)
        // Camera "1" is ignored; only changes to "0" move the state and produce events.
        shadow.addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        shadow.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        assertEquals(StatusSnapshot.AVAILABLE, monitor.cameraStateMonitorStateHolder.value)
        shadow.removeCamera("0")
        assertEquals(StatusSnapshot.UNAVAILABLE, monitor.cameraStateMonitorStateHolder.value)
        assertEquals(listOf(StatusSnapshot.AVAILABLE, StatusSnapshot.UNAVAILABLE), events)
    }

    @Test
    fun closeCancelsOnce() {
        monitor.close()
        assertTrue(monitor.cameraStateJob.isCancelled)
        // close leaves the flag so that a compareAndSet from false fails and changes nothing.
        assertFalse(monitor.cameraStateMonitorOpen.compareAndSet(false, true))
        // A second close must not fail.
        monitor.close()
        shadow.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // After close, a newly added "0" no longer reaches the state, which stays INITIAL.
        assertEquals(StatusSnapshot.INITIAL, monitor.cameraStateMonitorStateHolder.value)
        // Only the monitor's own job is cancelled; its parent stays active.
        assertFalse(parent.isCancelled)
    }
}

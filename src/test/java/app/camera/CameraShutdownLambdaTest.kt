/*
 * Exercises each case of CameraShutdownLambda under Robolectric: camera shutdown and opening, the
 * pruning queue, blocking sends, presence updates, shared flows, layout forwarding, and request
 * submission. run invokes a lambda as a CoroutineScope receiver block under a five-second timeout,
 * and call invokes it as a one-argument suspend function; the cast chooses which function shape is
 * tested. Work launched into the shared Default scope is cancelled after every test.
 */
package app.camera

import android.app.Activity
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import backend.LayoutBackend
import common.CameraErrors
import core.CaptureConfig
import core.RequestOptions
import core.RequestProcessor
import core.RequestQueue
import core.SessionController
import flow.BlockFlow
import java.util.concurrent.Executor
import java.util.function.Consumer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import layout.LayoutInfoTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import presence.PipePresenceSource
import queue.PruningProcessingQueue
import state.StateHolder

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class CameraShutdownLambdaTest {
    /**
     * The timeout turns a case that suspends forever into a failure instead of a hung test.
     */
    private fun run(lambda: CameraShutdownLambda) = runBlocking { withTimeout(5000) { (lambda as suspend CoroutineScope.() -> Any?)(this) } }

    private fun call(lambda: CameraShutdownLambda, value: Any?) = runBlocking { (lambda as suspend (Any?) -> Any?)(value) }

    /**
     * A channel flow that sends the given values in order.
     */
    private fun blockFlow(vararg values: Any?) = BlockFlow({ for (value in values) it.send(value) }, EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)

    private val scope = CoroutineScope(Dispatchers.Default)

    @After
    fun cancelScope() = scope.cancel()

    private val cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!

    @Test
    fun backendShutdownAwaitsEachCameraThenClosesAll() {
        val manager = CameraDeviceManager(scope)
        val held = CameraHandle("2")
        manager.devices.opened += held
        val cameras = listOf(CameraHandle("0"), CameraHandle("1"))
        cameras[0].close(true)
        cameras[1].close(false)
        run(CameraShutdownLambda(Camera2Backend(manager, cameras), null, 0))
        assertTrue(manager.devices.state.shutdownSignal.isCompleted)
        assertTrue(manager.devices.opened.isEmpty())
    }

    @Test
    fun backendShutdownReturnsWhenTheRequestQueueIsClosed() {
        // A scope with only a Job runs the queue's worker on the Default dispatcher. Finishing the
        // queue closes its channel before case 0 runs, and case 0 must still signal shutdown.
        val manager = CameraDeviceManager(CoroutineScope(Job()))
        PruningProcessingQueue.finish(manager.requestQueue, null)
        run(CameraShutdownLambda(Camera2Backend(manager, emptyList()), null, 0))
        assertTrue(manager.devices.state.shutdownSignal.isCompleted)
    }

    @Test
    fun cameraStatesReachTheHandlerWithTheCameraId() {
        val seen = ArrayList<String>()
        // Case 1 collects the holder's flow into a collector for camera "0", so each state reaches
        // the handler tagged with that id.
        run(CameraShutdownLambda(StateHolder(blockFlow("opening", "open")), "0", CameraStateHandler { id, state -> seen += "$id:$state" }, null, 1))
        assertEquals(listOf("0:opening", "0:open"), seen)
    }

    @Test
    fun openCameraOpensAKnownIdAndReportsAnUnknownOne() {
        // Only "0" is registered with the shadow, so opening "9" fails.
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val events = ArrayList<Any>()
        val callback = object : CameraStateCallback() {
            override fun onOpened(camera: CameraDevice) { events += "opened ${camera.id}" }
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
            override fun onClosed(device: CameraDevice?, event: CameraClosedEvent) { events += event }
        }
        run(CameraShutdownLambda(CameraOpener(cameraManager), "0", callback, null, 2))
        run(CameraShutdownLambda(CameraOpener(cameraManager), "9", callback, null, 2))
        // Opening "9" fails at once and reports through onClosed, while onOpened for "0" waits for
        // the main looper. So the closed event lands first, and "opened 0" arrives second, after
        // idle.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("opened 0", events[1])
        val closed = events[0] as CameraClosedEvent
        assertEquals(ClosingReason.CAMERA2_EXCEPTION, closed.reason)
        // The code shows the failure was mapped to ERROR_UNKNOWN_CAMERA, not to an access reason.
        assertEquals(CameraErrors.ERROR_UNKNOWN_CAMERA, closed.errorCode.value)
    }

    @Test
    fun pruningQueueProcessesItemsOneAtATimeInOrder() = runBlocking {
        val processed = ArrayList<Any?>()
        var running = 0
        val queue = PruningProcessingQueue(scope) {
            // running must be 1 inside every call, so a second item never starts before the first
            // finishes.
            assertEquals(1, ++running)
            kotlinx.coroutines.delay(5)
            synchronized(processed) { processed += it }
            running--
        }
        // The channel is unlimited, so all five sends complete without waiting for processing.
        for (item in 1..5) queue.channel.send(item)
        // Polls the list under its lock, because processing runs on Default threads.
        withTimeout(5000) { while (synchronized(processed) { processed.size } < 5) kotlinx.coroutines.delay(5) }
        assertEquals((1..5).toList(), processed)
    }

    @Test
    fun pruningQueueEndsQuietlyOnCancelAndWithTheChannelsCause() = runBlocking {
        val errors = ArrayList<Throwable>()
        val handler = CoroutineExceptionHandler { _, e -> errors += e }
        val cancelled = Job()
        // Unconfined runs the worker up to its first suspension immediately, so cancellation meets
        // a worker that has started; the handler must not record the cancellation.
        val quiet = PruningProcessingQueue(CoroutineScope(cancelled + handler + Dispatchers.Unconfined)) {}
        cancelled.cancelAndJoin()
        val failing = Job()
        val queue = PruningProcessingQueue(CoroutineScope(failing + handler)) {}
        // Closing with a cause makes the worker fail with it, so "boom" must be the only error
        // recorded.
        queue.channel.close(IllegalStateException("boom"))
        // Waits for the worker, a child of failing, to end before reading the errors.
        failing.children.forEach { it.join() }
        assertEquals(listOf("boom"), errors.map { it.message })
        assertTrue(quiet.channel.isClosedForSend)
    }

    @Test
    fun blockingSendAnswersSuccessOrClosed() {
        // With capacity 1, the first send fits at once.
        val channel = Channel<Any?>(1)
        assertTrue((run(CameraShutdownLambda(channel, "x", null, 4)) as ChannelResult<*>).isSuccess)
        assertEquals("x", channel.tryReceive().getOrNull())
        channel.close(IllegalStateException("closed"))
        // Once the channel is closed with a cause, the send answers a closed result carrying that
        // cause instead of throwing.
        val failed = run(CameraShutdownLambda(channel, "y", null, 4)) as ChannelResult<*>
        assertTrue(failed.isClosed)
        assertEquals("closed", failed.exceptionOrNull()?.message)
    }

    @Test
    fun presenceQueriesFirstThenUpdatesWhileMonitoring() {
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("5", ShadowCameraCharacteristics.newCameraCharacteristics())
        val source = PipePresenceSource(cameraManager)
        // first starts true, so the first call queries Android and ignores the value it was given,
        // then sets first to false.
        val first = Ref.BooleanRef().apply { element = true }
        call(CameraShutdownLambda(source, first, null, 5), listOf("stale"))
        assertEquals(listOf("5"), source.cameraIds)
        assertFalse(first.element)
        call(CameraShutdownLambda(source, first, null, 5), listOf("6"))
        assertEquals(listOf("6"), source.cameraIds)
        // With monitoring off, case 5 drops the update, and the list stays ["6"].
        source.monitoring.set(false)
        call(CameraShutdownLambda(source, first, null, 5), listOf("7"))
        assertEquals(listOf("6"), source.cameraIds)
    }

    @Test
    fun sharingCommandsCollectOrResetTheReplayCache() {
        // replay = 1 keeps only the newest value, so collecting 1 and then 2 leaves [2].
        val shared = r8.z_2(MutableSharedFlow(replay = 1))
        call(CameraShutdownLambda(blockFlow(1, 2), shared, null, 6), SharingCommand.START)
        assertEquals(listOf(2), shared.shared.replayCache)
        // STOP ends sharing but keeps the replay cache; only STOP_AND_RESET_REPLAY_CACHE clears
        // it.
        call(CameraShutdownLambda(blockFlow(3), shared, null, 6), SharingCommand.STOP)
        assertEquals(listOf(2), shared.shared.replayCache)
        call(CameraShutdownLambda(blockFlow(3), shared, null, 6), SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
        assertTrue(shared.shared.replayCache.isEmpty())
    }

    @Test
    fun sharingStartsEagerlyLazilyOrWhileSubscribed() = runBlocking {
        val eager = r8.z_2(MutableSharedFlow(replay = 1))
        run(CameraShutdownLambda(r8.d0_2.a, blockFlow(1), eager, null, 7))
        assertEquals(listOf(1), eager.shared.replayCache)
        for (started in listOf(r8.d0_2.b, r8.g0_2(0, 0))) {
            val shared = r8.z_2(MutableSharedFlow(replay = 1))
            // Launched so the test can subscribe while the sharing body runs; it is cancelled at
            // the end of each round.
            val sharing = launch(Dispatchers.Default) { (CameraShutdownLambda(started, blockFlow(2), shared, null, 7) as suspend CoroutineScope.() -> Any?)(this) }
            kotlinx.coroutines.delay(50)
            // The cache is still empty 50 ms later, before any subscriber, and first() then
            // subscribes and must receive 2.
            assertTrue(shared.shared.replayCache.isEmpty())
            assertEquals(2, withTimeout(5000) { shared.first() })
            // For every mode except r8.d0_2.b, the loop waits until the replay cache empties again
            // after first() has finished.
            if (started !== r8.d0_2.b) withTimeout(5000) { while (shared.shared.replayCache.isNotEmpty()) kotlinx.coroutines.delay(5) }
            sharing.cancelAndJoin()
        }
    }

    @Test
    fun channelFlowDeliversEveryValueInOrder() = runBlocking {
        // All hundred values must arrive through the channel-backed flow, complete and in order.
        assertEquals((1..100).toList(), blockFlow(*(1..100).toList().toTypedArray()).toList())
    }

    @Test
    fun layoutUpdatesAreForwardedUntilCollectionStops() = runBlocking {
        var listener: Consumer<Any?>? = null
        val backend = object : LayoutBackend {
            override fun addListener(activity: Activity, executor: Executor, consumer: Consumer<Any?>) {
                listener = consumer
                // The stub delivers both values at registration, through the executor it is
                // handed.
                executor.execute { consumer.accept("wide"); consumer.accept("narrow") }
            }
            override fun removeListener(consumer: Consumer<Any?>) { if (listener === consumer) listener = null }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val lambda = CameraShutdownLambda(LayoutInfoTracker(backend), activity, null, 9) as suspend (ProducerScope<Any?>) -> Unit
        // take(2) ends collection after two values, which must also remove the listener, as the
        // null check below shows.
        assertEquals(listOf("wide", "narrow"), BlockFlow(lambda, EmptyCoroutineContext, -2, BufferOverflow.SUSPEND).take(2).toList())
        assertNull(listener)
    }

    @Test
    fun submitAnswersTheProcessorsResult() {
        val processor = object : RequestProcessor {
            // The request path answers the request count at once, while the config path completes
            // after a delay, so case 11 has to actually await the result.
            override fun submitRequests(requests: List<*>, options: RequestOptions) = CompletableDeferred<Any?>(requests.size)
            override fun submitConfig(config: CaptureConfig, parameters: Map<*, *>) = CompletableDeferred<Any?>().also {
                scope.launch { kotlinx.coroutines.delay(10); it.complete(parameters.keys) }
            }
        }
        val controller = SessionController(processor)
        // Two requests answer 2, and the config's single parameter key answers setOf("k").
        assertEquals(2, run(CameraShutdownLambda(controller, null, listOf("a", "b"), RequestOptions(), 10)))
        assertEquals(setOf("k"), run(CameraShutdownLambda(controller, null, CaptureConfig(), mapOf("k" to 1), 11)))
    }

    @Test
    fun drainEmptiesThePendingRequestsAndReleasesTheMutex() {
        val queue = RequestQueue()
        queue.pending.addAll(listOf("a", "b"))
        // Case 12 must drain both requests and leave the mutex unlocked afterwards.
        run(CameraShutdownLambda(queue, null, 12))
        assertTrue(queue.pending.isEmpty())
        assertFalse(queue.mutex.isLocked)
    }
}

/*
 * Checks each branch of DispatchRunnable, which takes an integer case and one payload and acts on
 * that payload when run. Every test builds the payload its case expects, runs it through the
 * dispatch helper, and asserts the visible effect: a cancelled job, a lifecycle state, a
 * terminated executor, a written preference or a recorded call. Several tests also check the guard
 * that stops a case from acting twice or acting on empty input. Robolectric supplies the main
 * looper, shared preferences and activities used here. Only the auto-init test uses the
 * constructor that takes a map entry instead of a case number.
 */
package app.camera

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.i0_2
import camerastate.ManagedResource
import com.google.firebase.messaging.FirebaseMessaging
import engine.EngineNode
import engine.Frame
import engine.FrameScheduler
import executors.SerialExecutor
import java.util.AbstractMap.SimpleEntry
import java.util.ArrayDeque
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import maps.EntryMap
import messaging.AutoInitHandler
import messaging.AutoInitState
import messaging.IntentRequest
import messaging.SyncTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pipeline.PipelineOutput
import pipeline.PipelineStage
import screens.Screen
import screens.ScreenHost
import screens.ScreenRegistry
import tracking.TrackedSession
import tracking.Tracker
import tracking.TrackerEntry
import tracking.TrackerKey

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Builds a fresh DispatchRunnable for every call and runs it directly on the test thread, so
     * any effect the case makes inline is visible as soon as this returns.
     */
    private fun dispatch(opcode: Int, payload: Any?) = DispatchRunnable(opcode, payload).run()

    /**
     * Each scope gets its own Job, so cancelling one cannot cancel another, and the test can read
     * that Job back from the context.
     */
    private fun scope() = CoroutineScope(Job())

    @Test
    fun scopesAreCancelled() {
        val owner = ScopeOwner(scope())
        val service = ScopedService(scope())
        dispatch(0, owner)
        dispatch(1, service)
        // Cases 0 and 1 must each cancel the Job of the scope their payload holds; the !! holds
        // because scope() always installs a Job.
        assertTrue(owner.scope.coroutineContext[Job]!!.isCancelled && service.scope.coroutineContext[Job]!!.isCancelled)
    }

    @Test
    fun processLifecyclePausesThenStopsAsTheCountersSay() {
        // With one started owner and none resumed, case 2 is expected to move the stub registry
        // down from RESUMED to STARTED without setting the stop flag X.
        val owner = i0_2().apply { U = 1 }
        dispatch(2, owner)
        assertEquals(Lifecycle.State.STARTED, owner.Z.state)
        assertFalse(owner.X)
        // Dropping the started count to zero makes the same case go on down to CREATED and set
        // both W and X, so the case reads the counters again on every run.
        owner.U = 0
        dispatch(2, owner)
        assertEquals(Lifecycle.State.CREATED, owner.Z.state)
        assertTrue(owner.W && owner.X)
        // A resumed count of one leaves the registry at RESUMED, the stub's starting state.
        val resumed = i0_2().apply { V = 1 }
        dispatch(2, resumed)
        assertEquals(Lifecycle.State.RESUMED, resumed.Z.state)
    }

    @Test
    fun deferredRunnerClearsOnlyAfterARun() {
        val runner = ui.DeferredRunner()
        runner.pending = Runnable { throw IllegalStateException() }
        // The pending runnable throws, and runCatching lets the test go on; the field must still
        // be set afterwards, so case 3 clears it only after the runnable returns normally.
        runCatching { dispatch(3, runner) }
        assertTrue(runner.pending != null)
        var ran = false
        runner.pending = Runnable { ran = true }
        dispatch(3, runner)
        assertTrue(ran)
        assertNull(runner.pending)
    }

    @Test
    fun callbackHostRunsItsCallbacks() {
        val host = ui.CallbackHost()
        val ran = ArrayList<Int>()
        host.callbacks += listOf(Runnable { ran += 1 }, Runnable { ran += 2 })
        // Both callbacks must run once each, in list order, giving [1, 2].
        dispatch(4, host)
        assertEquals(listOf(1, 2), ran)
    }

    @Test
    fun executorsAndHandlerThreadsShutDown() {
        val services = arrayListOf(Executors.newSingleThreadExecutor(), Executors.newCachedThreadPool())
        // Case 5 shuts down every executor in a list, case 7 a single executor, and case 6 a
        // HandlerThread. No task is ever submitted, so these executors start no worker thread and
        // report terminated right after shutdown.
        dispatch(5, services)
        val one = Executors.newSingleThreadExecutor()
        dispatch(7, one)
        val thread = HandlerThread("t").apply { start() }
        dispatch(6, thread)
        assertTrue(services.all { it.isTerminated } && one.isTerminated)
        // The assertion needs the thread to be gone by the time case 6 returns.
        assertFalse(thread.isAlive)
    }

    @Test
    fun trackedSessionRefreshesItsSelectedOrAllTrackedEntries() {
        val refreshed = ArrayList<TrackerEntry>()
        val tracker = object : Tracker() { override fun refresh(entry: TrackerEntry) { refreshed += entry } }
        val keys = List(3) { object : TrackerKey {} }
        val entries = List(2) { object : TrackerEntry {} }
        // Only the first two keys get entries; keys[2] stays untracked, so selecting it shows that
        // a key without an entry is skipped.
        tracker.entries[keys[0]] = entries[0]
        tracker.entries[keys[1]] = entries[1]
        var prepared = 0
        fun session(target: EngineNode?, selected: HashSet<TrackerKey>?) = object : TrackedSession(target, tracker, selected) { override fun prepare() { prepared++ } }
        val node = object : EngineNode {}
        // Selecting keys 1 and 2 refreshes only entries[1], which is one call.
        dispatch(8, session(node, hashSetOf(keys[1], keys[2])))
        assertEquals(listOf(entries[1]), refreshed)
        // A null selection refreshes every tracked entry, two more calls, for three in total.
        dispatch(8, session(node, null))
        assertEquals(3, refreshed.size)
        // A null target refreshes nothing and skips prepare, which is why prepare ran twice for
        // three sessions.
        dispatch(8, session(null, null))
        assertEquals(3, refreshed.size)
        assertEquals(2, prepared)
    }

    @Test
    fun managedResourceIsReleasedBlocking() {
        var released = false
        dispatch(9, object : ManagedResource { override suspend fun release() { kotlinx.coroutines.delay(1); released = true } })
        // release suspends in delay, yet released is already true when dispatch returns, so case 9
        // blocks the calling thread until the coroutine ends.
        assertTrue(released)
    }

    @Test
    fun screenRestoresItsSavedStateOnce() {
        val restored = ArrayList<Any?>()
        val screen = Screen(ScreenHost { restored += it }, "state")
        dispatch(10, screen)
        // Case 10 must hand the saved state to the host exactly once and then null savedState, so
        // a later run has nothing left to restore.
        assertEquals(listOf("state"), restored)
        assertNull(screen.savedState)
    }

    @Test
    fun screenRegistryFailsOnlyWithAListener() {
        val registry = ScreenRegistry()
        // With no listeners, case 11 returns quietly; adding one listener makes the same case
        // throw IllegalStateException.
        dispatch(11, registry)
        registry.listeners += "listener"
        assertTrue(runCatching { dispatch(11, registry) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun queueStoreWritesItsItemsJoined() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("queues", Context.MODE_PRIVATE)
        dispatch(12, QueueStore(ArrayDeque(listOf("a", "b")), preferences, "q", ","))
        // Each item is written followed by the separator, so [a, b] with "," gives "a,b," with a
        // trailing comma.
        assertEquals("a,b,", preferences.getString("q", null))
        dispatch(12, QueueStore(ArrayDeque<String>(), preferences, "q", ","))
        // An empty deque writes an empty string rather than leaving the earlier value or removing
        // the key.
        assertEquals("", preferences.getString("q", null))
    }

    @Test
    fun intentRequestIsCompletedAfterTheWarning() {
        val request = IntentRequest(Intent("sync"))
        dispatch(13, request)
        // The completion future must already be done when case 13 returns.
        assertTrue(request.completion.isDone)
    }

    @Test
    fun runnableRunsAtRaisedPriority() {
        var priority = 0
        dispatch(14, Runnable { priority = Process.getThreadPriority(Process.myTid()) })
        // The lambda reads its own thread's priority while it runs, and the value is set by the
        // time dispatch returns; case 14 has raised it to -3 first.
        assertEquals(-3, priority)
    }

    @Test
    fun queuedFrameIsSubmittedOnce() {
        val submitted = ArrayList<Frame>()
        val scheduler = object : FrameScheduler() { override fun submit(frame: Frame) { submitted += frame } }
        val frame = object : Frame {}
        scheduler.queuedFrame = frame
        scheduler.pendingCallback = Runnable {}
        dispatch(15, scheduler)
        dispatch(15, scheduler)
        // The first run submits the queued frame and clears pendingCallback; the second run
        // submits nothing, so the frame appears only once.
        assertEquals(listOf(frame), submitted)
        assertNull(scheduler.pendingCallback)
    }

    @Test
    fun engineTaskAndActionsRun() {
        val ran = ArrayList<Int>()
        dispatch(16, engine.EngineTask { ran += 16 })
        dispatch(20, pending.PendingAction { ran += 20 })
        dispatch(21, watchers.Watcher { ran += 21 })
        dispatch(25, pipeline.PipelineHandle { ran += 25 })
        // Cases 16, 20, 21 and 25 each just invoke the payload's own action; the list checks that
        // each ran once, in call order.
        assertEquals(listOf(16, 20, 21, 25), ran)
    }

    @Test
    fun activityIsRecreatedUnlessFinishing() {
        val created = ArrayList<Activity>()
        val application = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The callbacks are registered after setup, so the activity's first creation is not
        // counted and created holds only instances made by case 17.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, state: Bundle?) { created += a }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        dispatch(17, activity)
        // The recreation completes only when the main looper is idled, so the count is read after
        // that.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, created.size)
        created[0].finish()
        // The new instance is finishing, so case 17 must leave it alone and the count stays at 1.
        dispatch(17, created[0])
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, created.size)
    }

    @Test
    fun engineFlagIsSwitchedOff() {
        val engine = io.flutter.plugin.platform.i_2()
        dispatch(18, engine)
        // The stub starts with flag true, so false shows that case 18 passed false.
        assertFalse(engine.flag)
    }

    @Test
    fun syncTaskIsPostedToItsQueue() {
        val posted = ArrayList<Runnable>()
        var synced = false
        val task = object : SyncTask(work.TaskQueue { posted += it }) { override fun run() { synced = true } }
        dispatch(19, task)
        // single() fails unless exactly one Runnable was handed to the queue; running it is what
        // sets synced.
        posted.single().run()
        assertTrue(synced)
    }

    @Test
    fun autoInitSyncsOnlyWhenEnabled() {
        val messaging = FirebaseMessaging()
        val event = object : events.Event {}
        // The map entry's key is the handler, and the event is the payload. Of the two handlers,
        // only the one with auto-init enabled may request a sync, which gives a count of 1.
        DispatchRunnable(SimpleEntry(AutoInitHandler(AutoInitState(messaging, true)), null), event).run()
        DispatchRunnable(SimpleEntry(AutoInitHandler(AutoInitState(messaging, false)), null), event).run()
        assertEquals(1, messaging.syncRequests)
    }

    @Test
    fun viewStateUpdateIsCleared() {
        val view = views.ViewState().apply { updatePending = true }
        dispatch(23, view)
        assertFalse(view.updatePending)
    }

    @Test
    fun serialExecutorRunsOneTaskAndRedispatchesWhileTasksRemain() {
        val delegated = ArrayList<Runnable>()
        val executor = SerialExecutor { delegated += it }
        val ran = ArrayList<Int>()
        executor.queue += listOf(Runnable { ran += 1 }, Runnable { ran += 2 })
        // Case 24 runs exactly one queued task. Because a task remains, it hands a Runnable to the
        // delegate instead of running on.
        dispatch(24, executor)
        assertEquals(listOf(1), ran)
        // Running the delegated Runnable runs task 2. With the queue now empty, nothing further is
        // delegated and the running flag is cleared.
        delegated.removeAt(0).run()
        assertEquals(listOf(1, 2), ran)
        assertTrue(delegated.isEmpty() && !executor.running.get())
    }

    @Test
    fun stagesAreReleasedThenUpdated() {
        var seen = false
        // update reads released at the moment it is called, so seen being true shows that cases 26
        // and 28 release the stage before updating it.
        dispatch(26, object : PipelineStage() { override fun update() { seen = released } })
        assertTrue(seen)
        seen = false
        dispatch(28, object : stages.OutputStage() { override fun update() { seen = released } })
        assertTrue(seen)
    }

    @Test
    fun registryAndQueueStoreOutputsAreReset() {
        val reset = ArrayList<String>()
        val map = EntryMap().apply { put("a", PipelineOutput { reset += "a" }) }
        // Case 27 resets each output in the registry's map and case 29 each output in the
        // QueueStore's map. Null maps must be skipped without failing, so only a and b are
        // recorded, in dispatch order.
        dispatch(27, outputs.OutputRegistry(map))
        dispatch(27, outputs.OutputRegistry(null))
        dispatch(29, QueueStore(EntryMap().apply { put("b", PipelineOutput { reset += "b" }) }, null, null, null))
        dispatch(29, QueueStore(null, null, null, null))
        assertEquals(listOf("a", "b"), reset)
    }
}

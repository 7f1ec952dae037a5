/*
 * Runs one of many small actions, chosen by an integer opcode, against a payload object stored
 * with it. run() casts the payload to the type that its opcode expects, performs the action and
 * returns. The actions include cancelling coroutine scopes, stopping executors and handler
 * threads, dispatching lifecycle events, writing a queue to SharedPreferences, recreating an
 * Activity, draining a serial executor, and resetting pipeline outputs. A caller must pair each
 * opcode with a payload of the matching type, or the cast throws ClassCastException. Any Throwable
 * raised inside run(), checked or not, leaves run() unwrapped through sneakyThrow.
 */
package app.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

public final class DispatchRunnable implements Runnable {
    /**
     * Values 0 to 28 each have their own case, and any other value falls into the default branch,
     * which treats the payload as a QueueStore.
     */
    public final int opcode;
    public final Object payload;

    public DispatchRunnable(int i, Object obj) {
        this.opcode = i;
        this.payload = obj;
    }

    /**
     * The event argument is not stored; this constructor always uses opcode 22, whose case reads
     * the entry's key as an AutoInitHandler.
     */
    public DispatchRunnable(Map.Entry entry, events.Event event) {
        this.opcode = 22;
        this.payload = entry;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The opcode selects which action is performed on the payload.
        try {
            switch (this.opcode) {
                case 0:
                    CoroutineScopeKt.cancel(((ScopeOwner) this.payload).scope, null);
                    return;
                case 1:
                    CoroutineScopeKt.cancel(((ScopedService) this.payload).scope, null);
                    return;
                case 2:
                    androidx.lifecycle.i0_2 lifecycleOwner = (androidx.lifecycle.i0_2) this.payload;
                    androidx.lifecycle.w_2 registry = lifecycleOwner.Z;
                    // ON_PAUSE is dispatched only while V is zero, and that sets W; ON_STOP then
                    // requires both U at zero and W already set, so a stop is never sent unless a
                    // pause was recorded first.
                    if (lifecycleOwner.V == 0) {
                        lifecycleOwner.W = true;
                        registry.e(Lifecycle.Event.ON_PAUSE);
                    }
                    if (lifecycleOwner.U == 0 && lifecycleOwner.W) {
                        registry.e(Lifecycle.Event.ON_STOP);
                        lifecycleOwner.X = true;
                        return;
                    }
                    return;
                case 3:
                    ui.DeferredRunner deferredRunner = (ui.DeferredRunner) this.payload;
                    Runnable runnable = deferredRunner.pending;
                    if (runnable != null) {
                        runnable.run();
                        // pending is cleared only after the runnable returns, so if it throws, the
                        // exception propagates and pending stays set.
                        deferredRunner.pending = null;
                        return;
                    }
                    return;
                case 4:
                    ui.CallbackHost.runCallbacks((ui.CallbackHost) this.payload);
                    return;
                case 5:
                    ArrayList services = (ArrayList) this.payload;
                    Iterator shutdownIterator = services.iterator();
                    // Every executor is told to stop before any of them is awaited, so they wind
                    // down side by side; with three executors the waiting loop blocks for at most
                    // about three seconds.
                    while (shutdownIterator.hasNext()) {
                        ((ExecutorService) shutdownIterator.next()).shutdownNow();
                    }
                    Iterator awaitIterator = services.iterator();
                    while (awaitIterator.hasNext()) {
                        ((ExecutorService) awaitIterator.next()).awaitTermination(1L, TimeUnit.SECONDS);
                    }
                    return;
                case 6:
                    HandlerThread handlerThread = (HandlerThread) this.payload;
                    handlerThread.quit();
                    // join waits at most 1000 ms, so the thread may still be alive when this case
                    // returns.
                    handlerThread.join(1000L);
                    return;
                case 7:
                    ExecutorService executorService = (ExecutorService) this.payload;
                    executorService.shutdownNow();
                    executorService.awaitTermination(1L, TimeUnit.SECONDS);
                    return;
                case 8:
                    tracking.TrackedSession session = (tracking.TrackedSession) this.payload;
                    // Does nothing when the session has no target; otherwise a null selectedKeys
                    // means every entry in the tracker is refreshed, and a non-null set refreshes
                    // only those keys still present, all while tracker.lock is held.
                    if (((engine.EngineNode) session.target) != null) {
                        session.prepare();
                        tracking.Tracker tracker = (tracking.Tracker) session.tracker;
                        tracker.getClass();
                        Set keys = (HashSet) session.selectedKeys;
                        synchronized (tracker.lock) {
                            if (keys == null) {
                                keys = tracker.entries.keySet();
                            }
                            Iterator keyIterator = keys.iterator();
                            while (keyIterator.hasNext()) {
                                tracking.TrackerKey key = (tracking.TrackerKey) keyIterator.next();
                                if (tracker.entries.containsKey(key)) {
                                    tracker.refresh((tracking.TrackerEntry) tracker.entries.get(key));
                                }
                            }
                        }
                        return;
                    }
                    return;
                case 9:
                    // runBlocking blocks the calling thread until the SuspendBlock finishes, so
                    // this case should not run on a thread that must stay responsive.
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                            new SuspendBlock((camerastate.ManagedResource) this.payload, null, 10));
                    return;
                case 10:
                    screens.Screen screen = (screens.Screen) this.payload;
                    screens.ScreenHost screenHost = screen.host;
                    screenHost.stateStore.restore(screen.savedState);
                    // The saved state is consumed after one restore, so running this again passes
                    // null to restore.
                    screen.savedState = null;
                    return;
                case 11:
                    Iterator listenerIterator = ((screens.ScreenRegistry) this.payload).listeners.iterator();
                    if (listenerIterator.hasNext()) {
                        listenerIterator.next().getClass();
                        Errors.fail();
                    }
                    return;
                case 12:
                    QueueStore queueStore = (QueueStore) this.payload;
                    // The deque's own monitor is held while it is read, so other code that locks
                    // the same deque cannot change it mid-write; each item is followed by the
                    // separator, so items "a" and "b" with "," produce "a,b," including a trailing
                    // separator.
                    synchronized (((ArrayDeque) queueStore.items)) {
                        SharedPreferences.Editor editor = ((SharedPreferences) queueStore.preferences).edit();
                        String key = (String) queueStore.queueName;
                        StringBuilder builder = new StringBuilder();
                        Iterator itemIterator = ((ArrayDeque) queueStore.items).iterator();
                        while (itemIterator.hasNext()) {
                            String item = (String) itemIterator.next();
                            builder.append(item);
                            builder.append((String) queueStore.separator);
                        }
                        // commit() writes synchronously on the current thread rather than
                        // scheduling the write.
                        editor.putString(key, builder.toString()).commit();
                    }
                    return;
                case 13:
                    messaging.IntentRequest request = (messaging.IntentRequest) this.payload;
                    StringBuilder message = new StringBuilder("Service took too long to process intent: ");
                    Intent intent = request.intent;
                    message.append(intent.getAction());
                    message.append(" finishing.");
                    Log.w("FirebaseMessaging", message.toString());
                    // Completing with null releases whatever is waiting on the request, even
                    // though the intent was not fully processed.
                    request.completion.complete(null);
                    return;
                case 14:
                    Runnable prioritized = (Runnable) this.payload;
                    // A negative value raises the current thread's priority, and it is not
                    // restored after the runnable, so later work on this thread keeps the raised
                    // priority.
                    android.os.Process.setThreadPriority(-3);
                    prioritized.run();
                    return;
                case 15:
                    engine.FrameScheduler scheduler = (engine.FrameScheduler) this.payload;
                    synchronized (scheduler.lock) {
                        // pendingCallback is cleared under the lock so a new callback can be
                        // scheduled, and any queued frame is taken out and submitted exactly once
                        // per run.
                        scheduler.pendingCallback = null;
                        engine.Frame frame = scheduler.queuedFrame;
                        if (frame != null) {
                            scheduler.queuedFrame = null;
                            scheduler.submit(frame);
                        }
                    }
                    return;
                case 16:
                    ((engine.EngineTask) this.payload).execute();
                    return;
                case 17:
                    Activity activity = (Activity) this.payload;
                    // A finishing activity is left alone; API 28 and later, API 26 or 27 without
                    // relaunchMethod, and devices where neither stop method was found all use
                    // plain recreate().
                    if (activity.isFinishing()) {
                        return;
                    }
                    Handler handler = recreation.Recreator.mainHandler;
                    int i = Build.VERSION.SDK_INT;
                    if (i >= 28) {
                        activity.recreate();
                        return;
                    }
                    if ((i == 26 || i == 27) && recreation.Recreator.relaunchMethod == null) {
                        activity.recreate();
                        return;
                    }
                    if (recreation.Recreator.stopMethodWithFlag == null && recreation.Recreator.stopMethod == null) {
                        activity.recreate();
                        return;
                    }
                    // Falls back to a plain recreate() when the reflective relaunch is unavailable or fails.
                    boolean relaunched = false;
                    try {
                        Object token = recreation.Recreator.tokenField.get(activity);
                        if (token != null) {
                            Object activityThread = recreation.Recreator.threadField.get(activity);
                            if (activityThread != null) {
                                Application application = activity.getApplication();
                                recreation.RecreationCallbacks callbacks = new recreation.RecreationCallbacks(activity);
                                // The callbacks are registered before the relaunch; both posts go
                                // through the Recreator handler, so they run later on its thread
                                // rather than inside this call.
                                application.registerActivityLifecycleCallbacks(callbacks);
                                handler.post(new handlers.PairTask(1, callbacks, token));
                                try {
                                    if (i == 26 || i == 27) {
                                        Method method = recreation.Recreator.relaunchMethod;
                                        Boolean bool = Boolean.FALSE;
                                        // On API 26 and 27 the relaunch goes through the reflected
                                        // method with the activity's token and fixed null and
                                        // false arguments; other levels reaching this branch use
                                        // recreate() directly.
                                        method.invoke(activityThread, token, null, null, 0, bool, null, null, bool, bool);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    // Posting from finally ensures this second task is queued even
                                    // when invoke throws.
                                    handler.post(new actions.DualAction(2, application, callbacks));
                                }
                                // relaunched stays false if the token or thread field is null or
                                // any reflective step throws, and the check below then falls back
                                // to recreate().
                                relaunched = true;
                            }
                        }
                    } catch (Throwable unused) {
                        // handled by the fallback below
                    }
                    if (!relaunched) {
                        activity.recreate();
                    }
                    return;
                case 18:
                    ((io.flutter.plugin.platform.i_2) this.payload).e(false);
                    return;
                case 19:
                    messaging.SyncTask syncTask = (messaging.SyncTask) this.payload;
                    ((work.TaskQueue) syncTask.taskQueue).post(new ui.TaskRunnable(15, syncTask));
                    return;
                case 20:
                    ((pending.PendingAction) this.payload).perform();
                    return;
                case 21:
                    ((watchers.Watcher) this.payload).check();
                    return;
                case 22:
                    // k() is called on the messaging instance only when the auto-init state
                    // reports enabled; otherwise nothing happens.
                    messaging.AutoInitState autoInit = ((messaging.AutoInitHandler) ((Map.Entry) this.payload).getKey()).state;
                    if (autoInit.isEnabled()) {
                        ((FirebaseMessaging) autoInit.messaging).k();
                        return;
                    }
                    return;
                case 23:
                    ((views.ViewState) this.payload).updatePending = false;
                    return;
                case 24:
                    executors.SerialExecutor serialExecutor = (executors.SerialExecutor) this.payload;
                    Executor executor = serialExecutor.delegate;
                    ConcurrentLinkedQueue queue = serialExecutor.queue;
                    AtomicBoolean running = serialExecutor.running;
                    // compareAndSet lets only one thread drain at a time, and each dispatch runs
                    // at most one queued task, so a queue of three tasks takes three dispatches,
                    // in queue order.
                    if (running.compareAndSet(false, true)) {
                        try {
                            Runnable queued = (Runnable) queue.poll();
                            if (queued != null) {
                                queued.run();
                            }
                            return;
                        } finally {
                            // The finally block runs even if the task throws, so the flag is
                            // always cleared and the remaining tasks are still rescheduled.
                            running.set(false);
                            if (!queue.isEmpty()) {
                                executor.execute(new DispatchRunnable(24, serialExecutor));
                            }
                        }
                    }
                    return;
                case 25:
                    ((pipeline.PipelineHandle) this.payload).close();
                    return;
                case 26:
                    pipeline.PipelineStage stage = (pipeline.PipelineStage) this.payload;
                    // released is set before update() so that update() sees the stage as released.
                    stage.released = true;
                    stage.update();
                    return;
                case 27:
                    maps.EntryMap outputMap = (maps.EntryMap) ((outputs.OutputRegistry) this.payload).outputs;
                    // A null outputs map means there is nothing to reset.
                    if (outputMap != null) {
                        Iterator outputIterator = outputMap.values().iterator();
                        while (outputIterator.hasNext()) {
                            ((pipeline.PipelineOutput) outputIterator.next()).reset();
                        }
                        return;
                    }
                    return;
                case 28:
                    stages.OutputStage outputStage = (stages.OutputStage) this.payload;
                    outputStage.released = true;
                    outputStage.update();
                    return;
                default:
                    // Any opcode without its own case resets every PipelineOutput in the payload's
                    // items map, and does nothing when that map is null.
                    maps.EntryMap queueMap = (maps.EntryMap) ((QueueStore) this.payload).items;
                    if (queueMap != null) {
                        Iterator queueIterator = queueMap.values().iterator();
                        while (queueIterator.hasNext()) {
                            ((pipeline.PipelineOutput) queueIterator.next()).reset();
                        }
                        return;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            // The caught Throwable leaves unchanged, including checked InterruptedException from
            // join or awaitTermination, even though run() declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them on run().
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op at run time, so the original throwable is thrown
        // as is; the RuntimeException return type only lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }
}

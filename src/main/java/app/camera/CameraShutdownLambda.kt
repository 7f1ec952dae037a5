/*
 * Runs one of several coroutine bodies held in a single two-argument suspend lambda, with
 * caseIndex choosing the body. The bodies cover camera shutdown, collecting and opening cameras, a
 * pruning queue's processing loop, sending to a channel, camera presence updates, flow sharing,
 * producing a flow into a channel, forwarding layout updates, request and config submission, and
 * draining a request queue. invoke passes its first argument to create, which builds a fresh
 * instance carrying the captured slots, and then starts that instance with Unit. Each body is a
 * state machine on label. Before every suspending call it stores the next label, and any locals
 * still needed, in slot0 or slot1, so a resumed invokeSuspend continues after that call. Any other
 * label throws IllegalStateException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
@file:OptIn(ExperimentalCoroutinesApi::class)
package app.camera

import android.app.Activity
import android.util.Log
import backend.LayoutBackend
import callback.ChannelSink
import camera2.CameraErrorCode
import camera2.CameraIds
import common.CameraErrors
import common.callWith
import core.CaptureConfig
import core.RequestOptions
import core.RequestQueue
import core.SessionController
import executor.DirectExecutor
import flows.MappedFlow
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.internal.NopCollector
import kotlinx.coroutines.future.await
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.selects.SelectImplementation
import kotlinx.coroutines.sync.Mutex
import layout.LayoutInfoTracker
import layout.UnregisterAction
import presence.PipePresenceSource
import queue.PruningProcessingQueue
import state.StateHolder

/**
 * Several suspend lambdas sharing one class; [caseIndex] selects the body that runs.
 * [slot0], [slot1] and [slot2] hold the captured values and the state kept across suspensions.
 */
class CameraShutdownLambda : SuspendLambda, (Any?, Any?) -> Any? {
   /**
    * Resume point of the state machine. 0 means the body has not started yet, and each suspending
    * step sets the label it must resume at before it makes its call.
    */
   var label: Int=0
   /**
    * Selects the body in invokeSuspend, create and invoke. Values 0 to 11 have their own branches,
    * and any other value runs the request queue drain.
    */
   val caseIndex: Int
   /**
    * Holds a captured value, the invoke argument placed by create, or a local kept across a
    * suspension, such as the iterator in case 0, the job ref in case 3 or the mutex in the drain.
    * Several bodies set it to null before suspending, so nothing read earlier stays referenced.
    */
   var slot0: Any? = null
   /**
    * Like slot0, it holds either a captured value or a local kept across a suspension, such as the
    * current camera in case 0, the scope in case 3 or the request queue in the drain.
    */
   var slot1: Any? = null
   /**
    * Only ever set by the constructors. It holds the value each body treats as its main captured
    * object, such as the backend, the queue, the callback or the shared target.
    */
   val slot2: Any?

    constructor(slot0: Any?, slot1: Any?, slot2: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.slot0 = slot0
        this.slot1 = slot1
        this.slot2 = slot2
    }

    /**
     * Leaves slot0 null. create fills it afterwards with the invoke argument for cases 4, 5, 6, 8
     * and 9.
     */
    constructor(slot1: Any?, slot2: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.slot1 = slot1
        this.slot2 = slot2
    }

    /**
     * Used by case 0, case 3 and the drain, which read only slot2 at entry. Case 3's create then
     * puts the scope into slot1.
     */
    constructor(slot2: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.slot2 = slot2
    }

    /**
     * The parameter order differs from the first constructor because the completion comes second.
     * Cases 10 and 11 use this order to keep the controller in slot0 and the submitted values in
     * slot1 and slot2.
     */
    constructor(controller: SessionController?, completion: Continuation<Any?>?, slot1: Any?, slot2: Any?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.slot0 = controller
        this.slot1 = slot1
        this.slot2 = slot2
    }

    /**
     * result carries the value or exception of the last suspension. getOrThrow rethrows a failure,
     * so an awaited failure ends the body, except where case 2, case 3 or case 4 catch it.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseIndex) {
            0 -> {
                // Waits for every camera to close, then asks the device manager to close all cameras
                val suspended = COROUTINE_SUSPENDED
                val iterator: Iterator<*>
                // Label 2 is the resume after done.await, so shutdown has finished and Unit is
                // returned.
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            result.getOrThrow()
                            return Unit
                        }
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On a resume from awaitClosed, the saved iterator and camera are restored so
                    // the loop below goes on with the next camera.
                    val camera = slot1 as CameraHandle
                    iterator = slot0 as Iterator<*>
                    val closed = result.getOrThrow()
                    // A false result is only logged. Shutdown still waits for the remaining
                    // cameras and then closes all of them.
                    if (!(closed as Boolean)) {
                        Log.w("CXCP", "Failed to await closure from $camera!")
                    }
                } else {
                    result.getOrThrow()
                    val backend = slot2 as Camera2Backend
                    // backend.cameras is read while holding backend.lock, but the iteration below
                    // runs after the lock is released, over the collection that was returned.
                    val cameras = synchronized(backend.lock) {
                        backend.cameras
                    }
                    iterator = cameras.iterator()
                }
                while (iterator.hasNext()) {
                    val camera = iterator.next() as CameraHandle
                    Log.d("CXCP", "Camera2Backend#shutdownAsync: Awaiting closure from $camera")
                    // The iterator and camera are saved before the call, because a suspended
                    // awaitClosed resumes at label 1 with nothing else left to continue the loop
                    // or name the camera in the warning.
                    slot0 = iterator
                    slot1 = camera
                    label = 1
                    val closed = camera.awaitClosed(this)
                    // If awaitClosed finishes without suspending, its Boolean is checked inline
                    // and the loop continues in the same call.
                    if (closed === suspended) {
                        return suspended
                    }
                    if (!(closed as Boolean)) {
                        Log.w("CXCP", "Failed to await closure from $camera!")
                    }
                }
                Log.d("CXCP", "Camera2Backend#shutdownAsync: Closing all cameras (if any)");
                val deviceManager = (slot2 as Camera2Backend).deviceManager
                // The shutdown signal is completed before the close request is queued, so that
                // order holds whether or not the send succeeds.
                deviceManager.devices.state.shutdownSignal.complete(Unit)
                val request = CloseAllRequest()
                val done = request.done
                // On a failed send the code logs an error and completes done itself. It does this
                // rather than relying on the queue to handle the request before the wait below.
                if (deviceManager.requestQueue.channel.trySend(request).isFailure) {
                    Log.e("CXCP", "Camera close all request failed!")
                    done.complete(Unit)
                }
                // Both slots are cleared before the final wait, so the exhausted iterator and the
                // last camera are no longer referenced while done is pending.
                slot0 = null
                slot1 = null
                label = 2
                // When done.await suspends, the resume lands in the label 2 branch, which returns
                // Unit.
                if (callWith(this) { done.await() } === suspended) {
                    return suspended
                }
                return kotlin.Unit
            }
            1 -> {
                // Collects the state flow with a collector bound to one camera id
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The holder's flow is collected with a collector built from the camera id in
                    // slot1 and the handler in slot2. The body returns only once collect returns.
                    val flow = (slot0 as StateHolder).flow
                    val collector = CameraCollector(0, slot1 as String, slot2 as CameraStateHandler)
                    label = 1
                    if (callWith(this) { flow.collect(collector) } === suspended) {
                        return suspended
                    }
                }
                return kotlin.Unit
            }
            2 -> {
                // Opens the camera and reports a failure to the callback
                val callback = slot2 as CameraStateCallback
                val cameraId = slot1 as String
                // error is the exception thrown by openCamera on the first entry or the one
                // delivered on a resume at label 1. Both success paths return null without
                // reaching the code below.
                val error: Exception = if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        result.getOrThrow()
                        return null
                    } catch (e: Exception) {
                        e
                    }
                } else {
                    result.getOrThrow()
                    try {
                        val cameraManager = (slot0 as CameraOpener).cameraManager
                        // The label is set before openCamera so that a resume of this instance
                        // enters the label 1 branch and does not start over.
                        label = 1
                        cameraManager.openCamera(cameraId, callback)
                        return null
                    } catch (e: Exception) {
                        e
                    }
                }
                Log.w("CXCP", "Failed to open " + CameraIds.describe(cameraId), error);
                val errorCode = CameraErrors.errorCodeOf(error)
                // An event is sent only for a nonzero code. For example, if errorCodeOf returns 0,
                // the failure is only logged and the callback gets no onClosed.
                if (errorCode != 0) {
                    callback.onClosed(null, CameraClosedEvent(ClosingReason.CAMERA2_EXCEPTION, CameraErrorCode(errorCode), error, 2))
                }
                CameraErrors.errorCodeOf(error)
                // The body returns null on failure as well. The exception is reported through the
                // log and the callback, and it is not rethrown.
                return null
            }
            3 -> {
                // Processing loop of the pruning queue: waits for new items or the end of the running job
                val queue = slot2 as PruningProcessingQueue
                // pending holds the items waiting to run. Items are taken from its head only, so
                // they start in the order they were added.
                val pending = queue.pending
                val suspended = COROUTINE_SUSPENDED
                var error: Throwable? = null
                val scope: CoroutineScope
                val currentJob: Ref.ObjectRef<Any?>
                var resumed: Boolean
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On a resume from the select, the job ref and scope come back from the slots.
                    // Setting resumed makes the loop read result and not build a new select.
                    currentJob = slot0 as Ref.ObjectRef<Any?>
                    scope = slot1 as CoroutineScope
                    resumed = true
                } else {
                    result.getOrThrow()
                    scope = slot1 as CoroutineScope
                    // The ref starts empty and is also handed to JoinTask, so both sides see the
                    // same element.
                    currentJob = Ref.ObjectRef<Any?>()
                    resumed = false
                }
                while (true) {
                    // The scope is checked only before a fresh select. A resumed pass goes
                    // straight to reading its result.
                    if (!resumed && !scope.isActive) {
                        break
                    }
                    val selected: Any? = try {
                        if (resumed) {
                            // Resumed after a suspended select
                            result.getOrThrow()
                        } else {
                            // The select waits on two clauses: a receive from the queue's channel
                            // through ReceiveTask, and a join of the running job when one exists.
                            val select = SelectImplementation<Any?>(context)
                            select.run { queue.channel.onReceive(ReceiveTask(queue, null)) }
                            val job = currentJob.element as Job?
                            if (job != null) {
                                select.run { job.onJoin(JoinTask(currentJob, null, 1)) }
                            }
                            slot1 = scope
                            slot0 = currentJob
                            label = 1
                            callWith(this) { select.doSelect() }
                        }
                    } catch (e: CancellationException) {
                        Log.d("CXCP", "PruningProcessingQueue: Scope cancelled")
                        break
                    } catch (e: Throwable) {
                        Log.e("CXCP", "Encountered exception during processing", e)
                        error = e
                        break
                    }
                    // Reset here so the next pass checks isActive again and builds a new select.
                    resumed = false
                    // Apart from detecting suspension, the selected value is not inspected. The
                    // next step depends only on pending and currentJob.element.
                    if (selected === suspended) {
                        return suspended
                    }
                    // A new item starts only while currentJob.element is null, so at most one item is
                    // processed at a time. The others wait in pending in arrival order.
                    if (!pending.isEmpty() && currentJob.element == null) {
                        val item = pending.first()
                        // Each item runs in its own child job of the scope. For example, with
                        // pending [a, b] and no current job, a is launched and removed, and b
                        // stays until a later pass finds currentJob.element null.
                        val job = scope.launch(block = SuspendTask(queue, item, null))
                        // The item is removed only after the check, so an item whose job is
                        // already cancelled stays at the head of pending when the loop exits.
                        if (job.isCancelled) {
                            Log.i("CXCP", "Unable to process $item due to Job cancellation")
                            break
                        }
                        pending.removeFirst()
                        currentJob.element = job
                    }
                }
                // finish runs on every way out of the loop: inactive scope, cancellation,
                // cancelled job or error. It receives the error only in the last case, before that
                // error is rethrown.
                PruningProcessingQueue.finish(queue, error)
                if (error != null) {
                    throw error
                }
                return null
            }
            4 -> {
                // Sends one element and wraps the outcome into a channel result
                var sendResult: Any? = Unit
                val suspended = COROUTINE_SUSPENDED
                val outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // An exception from the send, whether thrown inline or delivered on resume, is
                    // caught and wrapped. It is converted into the returned ChannelResult instead of
                    // propagating.
                    outcome = try {
                        result.getOrThrow()
                        sendResult
                    } catch (e: Throwable) {
                        Result.Failure(e)
                    }
                } else {
                    result.getOrThrow()
                    val channel = slot1 as SendChannel<Any?>
                    val element = slot2
                    outcome = try {
                        // The invoke argument in slot0 is not read by this body, and it is cleared
                        // before the send can suspend.
                        slot0 = null
                        label = 1
                        if (callWith(this) { channel.send(element) } === suspended) {
                            return suspended
                        }
                        sendResult
                    } catch (e: Throwable) {
                        Result.Failure(e)
                    }
                }
                // For example, if send throws because the channel is closed, the exception is
                // caught as a Result.Failure and the caller gets ChannelResult.Closed(e) in place
                // of the throw.
                if (outcome is Result.Failure) {
                    val e = outcome.exception
                    sendResult = ChannelResult.Closed(e)
                }
                return ChannelResult<Unit>(sendResult)
            }
            5 -> {
                // Handles a camera set emitted by the flow; the first set triggers a fresh query
                val firstUpdate = slot2 as Ref.BooleanRef
                val source = slot1 as PipePresenceSource
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    // The flag is cleared only after the query's await succeeds. If the await
                    // fails, getOrThrow rethrows and the next emission is again treated as the
                    // first.
                    firstUpdate.element = false
                } else {
                    result.getOrThrow()
                    val cameras = slot0 as List<*>
                    Log.d("PipePresenceSrc", "Flow emitted new camera set: " + cameras.joinToString());
                    // While monitoring is stopped the flag is left unchanged, so the first set
                    // that arrives while monitoring is handled with a fresh query.
                    if (!source.monitoring.get()) {
                        Log.d("PipePresenceSrc", "Ignoring camera update because monitoring is stopped.")
                    } else if (!firstUpdate.element) {
                        // Every set after the first goes straight to update and does not wait for
                        // anything.
                        source.update(cameras, null)
                    } else {
                        Log.i("PipePresenceSrc", "Handling first camera set, triggering fresh query.");
                        val query = source.query()
                        label = 1
                        if (callWith(this) { query.await() } === suspended) {
                            return suspended
                        }
                        firstUpdate.element = false
                    }
                }
                return kotlin.Unit
            }
            6 -> {
                // Reacts to a sharing command
                val shared = slot2 as r8.z_2
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Each command is handled in a new instance made by create, with the command
                    // in slot0 and the upstream and shared target captured in slot1 and slot2.
                    val command = slot0 as SharingCommand
                    when (command) {
                        SharingCommand.START -> {
                            val upstream = slot1 as Flow<Any?>
                            // The command is dropped before collection suspends. On START this
                            // instance then stays in collect until the upstream completes or the
                            // instance is cancelled.
                            slot0 = null
                            label = 1
                            if (callWith(this) { upstream.collect(shared) } === suspended) {
                                return suspended
                            }
                        }
                        SharingCommand.STOP -> {
                        }
                        // The call is made while holding the monitor of the shared object, so it
                        // does not overlap with other code that synchronizes on the same object.
                        SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> synchronized(shared) {
                            shared.v(shared.p() + shared.e0, shared.d0, shared.p() + shared.e0, shared.p() + shared.e0 + shared.f0)
                        }
                    }
                }
                return kotlin.Unit
            }
            7 -> {
                // Starts collecting the upstream according to the sharing strategy
                val upstream = slot1 as Flow<Any?>
                val shared = slot2 as r8.z_2
                val suspended = COROUTINE_SUSPENDED
                // Labels 1, 3 and 4 all mark a finished final step and return Unit. Label 2
                // resumes after first and falls through to the upstream collection below.
                if (label != 0) {
                    if (label == 1) {
                        result.getOrThrow()
                        return Unit
                    }
                    if (label != 2) {
                        if (label != 3 && label != 4) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        result.getOrThrow()
                        return Unit
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val started = slot0 as r8.g0_2
                    // The strategy in slot0 is compared by identity with two fixed instances. The
                    // first of them makes the body collect the upstream directly, with no command
                    // handling.
                    if (started === r8.d0_2.a) {
                        label = 1
                        if (callWith(this) { upstream.collect(shared) } === suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    if (started !== r8.d0_2.b) {
                        // For any other strategy, the shared object's h() value and the strategy
                        // are combined into a flow of commands by s8.l_2 with an empty context,
                        // capacity -2 and SUSPEND overflow.
                        val subscriptionCount = shared.h()
                        val commands = r8.f0_2(started, null)
                        val emptyContext = EmptyCoroutineContext
                        val overflow = BufferOverflow.SUSPEND
                        val commandFlow = s8.l_2(commands, subscriptionCount, emptyContext, -2, overflow)
                        val step = FlowStepLambda(2, null, 4)
                        // distinctUntilChanged drops consecutive equal values from the mapped
                        // flow.
                        val distinctCommands = MappedFlow(11, commandFlow, step).distinctUntilChanged().distinctUntilChanged()
                        // A case 6 instance with the same upstream and shared object is used as
                        // the handler that r8.n_2 wraps.
                        val commandHandler = CameraShutdownLambda(upstream, shared, null, 6)
                        label = 4
                        val latest = r8.n_2(commandHandler, null)
                        val latestCommands = s8.n_2.e(s8.l_2(latest, distinctCommands, emptyContext, -2, overflow), null, 0, overflow, 1)
                        // NopCollector discards every emitted value, so collection is done only to
                        // keep the command pipeline running until it finishes.
                        val collected = callWith(this) { latestCommands.collect(NopCollector) }
                        if (collected === suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    // For r8.d0_2.b, collection of the upstream waits until Flow.first returns for
                    // the subscription count with this predicate.
                    val subscriptionCount = shared.h()
                    // This path collects the upstream only after first returns for the h() value
                    // with this predicate, either inline or on a resume at label 2.
                    val predicate = CountPredicate(2, null, 1)
                    label = 2
                    if (callWith(this) { subscriptionCount.first(predicate) } === suspended) {
                        return suspended
                    }
                }
                // Reached directly when first returns without suspending, or after a resume at
                // label 2.
                label = 3
                if (callWith(this) { upstream.collect(shared) } === suspended) {
                    return suspended
                }
                return kotlin.Unit
            }
            8 -> {
                // Produces the flow into a channel and emits everything received from it
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = slot0 as CoroutineScope
                    val collector = slot1 as FlowCollector<Any?>
                    // The flow's context, capacity and overflow policy configure the producer and
                    // its channel.
                    val flow = slot2 as s8.e_2
                    val flowContext = flow.U
                    val capacity = flow.V
                    // Capacity -3, kotlinx's Channel.OPTIONAL_CHANNEL, is replaced by -2,
                    // Channel.BUFFERED, because the channel is created here and not fused. Every
                    // other capacity is passed on unchanged.
                    val bufferCapacity = if (capacity == -3) -2 else capacity
                    val overflow = flow.W
                    val start = CoroutineStart.ATOMIC
                    val producer = SuspendTask(flow, null, 7)
                    val channel = Channel<Any?>(bufferCapacity, overflow)
                    // The producer's context combines the caller scope's context with the flow's
                    // own context.
                    val producerContext = scope.newCoroutineContext(flowContext)
                    val producerScope = q8.v_2(producerContext, channel)
                    // The producer starts ATOMIC in its own scope, so it cannot be cancelled
                    // before it begins running.
                    producerScope.start(start, producerScope, producer)
                    // The scope is dropped before suspending, since only the collector and
                    // producer scope are needed from here on.
                    slot0 = null
                    label = 1
                    if (r8.a0_2.f(collector, producerScope, true, this) === suspended) {
                        return suspended
                    }
                }
                return kotlin.Unit
            }
            9 -> {
                // Forwards layout updates of the activity into the channel until it is closed
                val tracker = slot1 as LayoutInfoTracker
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val channel = slot0 as ProducerScope<Any?>
                    // The channel sink wraps the producer channel so that layout updates received
                    // by the listener go into it.
                    val consumer = ChannelSink(2, channel)
                    (tracker.backend as LayoutBackend).addListener(slot2 as Activity, DirectExecutor(), consumer)
                    val unregister = UnregisterAction(tracker, consumer)
                    label = 1
                    // awaitClose suspends until the channel is closed or the producer is
                    // cancelled, then runs the unregister action. The listener therefore stays
                    // registered for exactly that span.
                    if (callWith(this) { channel.awaitClose(unregister) } === suspended) {
                        return suspended
                    }
                }
                return kotlin.Unit
            }
            10 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On a resume, the value delivered by the awaited submission is returned as
                    // this body's result, and a failed submission is rethrown by getOrThrow.
                    return result.getOrThrow()
                }
                result.getOrThrow()
                // The requests and options are passed to the controller's processor, and the
                // returned future is awaited with kotlinx's future await.
                val submitted = SessionController.processorOf(slot0 as SessionController).submitRequests(slot1 as List<*>, slot2 as RequestOptions)
                label = 1
                // The value of callWith is returned unchanged. It is either COROUTINE_SUSPENDED or the
                // finished result. On resume, the label-1 path returns the delivered value.
                return callWith(this) { submitted.await() }
            }
            11 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    return result.getOrThrow()
                }
                result.getOrThrow()
                // The config and the map from the slots are submitted through the controller's
                // processor in the same way as the requests in case 10.
                val submitted = SessionController.processorOf(slot0 as SessionController).submitConfig(slot1 as CaptureConfig, slot2 as Map<*, *>)
                label = 1
                // As in case 10, the value from callWith is returned as it is, whether that is the
                // suspension marker or the finished result.
                return callWith(this) { submitted.await() }
            }
            else -> {
                // Drains the pending requests while holding the queue's lock
                val suspended = COROUTINE_SUSPENDED
                val requestQueue: RequestQueue
                val mutex: Mutex
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    requestQueue = slot1 as RequestQueue
                    // On a resume at label 1 the lock was acquired while suspended, so the mutex
                    // and queue restored from the slots are used without locking again.
                    mutex = slot0 as Mutex
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    requestQueue = slot2 as RequestQueue
                    mutex = requestQueue.mutex
                    // The mutex and queue are saved before lock so that a resume can find them and
                    // release the same mutex.
                    slot0 = mutex
                    slot1 = requestQueue
                    label = 1
                    if (callWith(this) { mutex.lock() } === suspended) {
                        return suspended
                    }
                }
                try {
                    // Items are polled one by one until pending is empty, and the polled items are
                    // discarded.
                    while (!requestQueue.pending.isEmpty()) {
                        requestQueue.pending.poll()
                    }
                } finally {
                    // The unlock sits in finally, so the mutex is released even if polling throws.
                    // The null owner matches the lock call above.
                    mutex.unlock(null)
                }
                return kotlin.Unit
            }
        }
    }

    /**
     * value is the first argument of invoke. Cases 3, 4, 5, 6, 8 and 9 store it in a slot of the
     * new instance, and the other cases ignore it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (caseIndex) {
            0 -> {
                return CameraShutdownLambda(slot2 as Camera2Backend, completion as Continuation<Any?>, 0);
            }
            1 -> {
                return CameraShutdownLambda(slot0 as StateHolder, slot1 as String, slot2 as CameraStateHandler, completion as Continuation<Any?>, 1);
            }
            2 -> {
                return CameraShutdownLambda(slot0 as CameraOpener, slot1 as String, slot2 as CameraStateCallback, completion as Continuation<Any?>, 2);
            }
            3 -> {
                // The scope goes into slot1 because the case 3 body reads its scope from slot1,
                // and slot0 is left free for the job ref.
                val lambda = CameraShutdownLambda(slot2 as PruningProcessingQueue, completion as Continuation<Any?>, 3)
                lambda.slot1 = value
                return lambda
            }
            4 -> {
                // The two-slot constructor places the channel in slot1 and the element in slot2,
                // and the invoke argument then fills slot0.
                val lambda = CameraShutdownLambda(slot1 as SendChannel<Any?>, slot2, completion as Continuation<Any?>, 4)
                lambda.slot0 = value
                return lambda
            }
            5 -> {
                // Passing the same BooleanRef reference to each new instance is what lets the
                // first-set flag persist across emissions.
                val lambda = CameraShutdownLambda(slot1 as PipePresenceSource, slot2 as Ref.BooleanRef, completion as Continuation<Any?>, 5)
                lambda.slot0 = value
                return lambda
            }
            6 -> {
                val lambda = CameraShutdownLambda(slot1 as Flow<Any?>, slot2 as r8.z_2, completion as Continuation<Any?>, 6)
                lambda.slot0 = value
                return lambda
            }
            7 -> {
                // All three captured values come from this instance's slots. The invoke argument
                // is not stored.
                return CameraShutdownLambda(slot0 as r8.g0_2, slot1 as Flow<Any?>, slot2 as r8.z_2, completion as Continuation<Any?>, 7);
            }
            8 -> {
                val lambda = CameraShutdownLambda(slot1 as FlowCollector<Any?>, slot2 as s8.e_2, completion as Continuation<Any?>, 8)
                lambda.slot0 = value
                return lambda
            }
            9 -> {
                val lambda = CameraShutdownLambda(slot1 as LayoutInfoTracker, slot2 as Activity, completion as Continuation<Any?>, 9)
                lambda.slot0 = value
                return lambda
            }
            10 -> {
                // The controller constructor is needed here because its parameter order places the
                // completion before slot1 and slot2.
                return CameraShutdownLambda(slot0 as SessionController, completion as Continuation<Any?>, slot1 as List<*>, slot2 as RequestOptions, 10);
            }
            11 -> {
                return CameraShutdownLambda(slot0 as SessionController, completion as Continuation<Any?>, slot1 as CaptureConfig, slot2 as Map<*, *>, 11);
            }
            else -> {
                // Any unlisted caseIndex is rebuilt with 12, so the new instance also runs the
                // drain body.
                return CameraShutdownLambda(slot2 as RequestQueue, completion as Continuation<Any?>, 12);
            }
        }
    }

    /**
     * Cases 5, 6 and 9 cast the first argument to the type their body reads. All other cases cast
     * it to CoroutineScope?, and several of them ignore it in create.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every call makes a new instance through create and starts it, so the label of this
        // instance stays 0 and it can be invoked again.
        when (caseIndex) {
            5 -> {
                return (create(p1 as List<*>?, p2 as Continuation<*>) as CameraShutdownLambda).invokeSuspend(Result.success(
                    kotlin.Unit));
            }
            6 -> {
                return (create(p1 as SharingCommand?, p2 as Continuation<*>) as CameraShutdownLambda).invokeSuspend(Result.success(
                    kotlin.Unit));
            }
            9 -> {
                return (create(p1 as ProducerScope<Any?>?, p2 as Continuation<*>) as CameraShutdownLambda).invokeSuspend(Result.success(
                    kotlin.Unit));
            }
            else -> {
                return (create(p1 as CoroutineScope?, p2 as Continuation<*>) as CameraShutdownLambda).invokeSuspend(
                    Result.success(kotlin.Unit));
            }
        }
    }
}

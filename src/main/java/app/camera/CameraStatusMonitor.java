/*
 * Tracks one camera's status through coroutine machinery that is built and started in the
 * constructor. It gets the CameraManager from the injected provider and creates a scope under a
 * child of the caller's Job. It also sets up a state flow seeded with StatusSnapshot.INITIAL, a
 * shared flow with no replay or buffer, and a BlockFlow driven by a MonitorBlock. A SuspendBlock
 * is launched in the scope as soon as the object exists, and close() cancels that job and the
 * scope together.
 */
package app.camera;

import android.hardware.camera2.CameraManager;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Provider;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class CameraStatusMonitor implements AutoCloseable {
    public final threading.ThreadConfig config;
    public final String cameraId;
    public final CameraManager cameraManager;
    public final CoroutineScope cameraStateScope;
    public final AtomicBoolean cameraStateMonitorOpen;
    public final MutableStateFlow cameraStateMonitorStateFlow;
    public final StateFlow cameraStateMonitorStateHolder;
    public final MutableSharedFlow cameraStateMonitorChannel;
    public final SharedFlow cameraStateMonitorBaseFlow;
    public final flow.BlockFlow cameraStateMonitorDispatchedFlow;
    public final Job cameraStateJob;

    public CameraStatusMonitor(
            Provider context,
            threading.ThreadConfig configuration,
            String cameraId,
            Job scope) {
        // These getClass() calls are null checks, so a null provider or camera id throws
        // NullPointerException before any field is assigned.
        context.getClass();
        cameraId.getClass();
        this.config = configuration;
        this.cameraId = cameraId;
        this.cameraManager = (CameraManager) context.get();
        // JobKt.Job(scope) makes a child of the given Job, so cancelling that parent also cancels
        // this scope, while cancelling this scope leaves the parent running.
        this.cameraStateScope = CoroutineScopeKt.CoroutineScope(JobKt.Job(scope).plus(
                configuration.dispatcher.plus(new CoroutineName("CXCP-CameraStatusMonitor"))));
        this.cameraStateMonitorOpen = new AtomicBoolean(false);
        this.cameraStateMonitorStateFlow = StateFlowKt.MutableStateFlow(camerastate.StatusSnapshot.INITIAL);
        this.cameraStateMonitorStateHolder = FlowKt.asStateFlow(this.cameraStateMonitorStateFlow);
        BufferOverflow overflow = BufferOverflow.SUSPEND;
        // With zero replay and zero extra buffer, a value emitted while nobody is collecting is
        // dropped, and with subscribers present an emitter suspends until each one has taken the
        // value.
        this.cameraStateMonitorChannel = SharedFlowKt.MutableSharedFlow(0, 0, overflow);
        this.cameraStateMonitorBaseFlow = FlowKt.asSharedFlow(this.cameraStateMonitorChannel);
        MonitorBlock monitorBlock = new MonitorBlock(this, null, 1);
        this.cameraStateMonitorDispatchedFlow = new flow.BlockFlow(monitorBlock, EmptyCoroutineContext.INSTANCE, -2, overflow);
        // CoroutineStart.DEFAULT schedules the job right away, so constructing the monitor already
        // starts work on the configured dispatcher.
        this.cameraStateJob = BuildersKt.launch(this.cameraStateScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SuspendBlock(this, null, 1));
    }

    @Override
    public final void close() {
        // Cancels only when compareAndSet succeeds. The flag starts false, so this is meant to cancel
        // the job and scope once across repeated close() calls.
        if (this.cameraStateMonitorOpen.compareAndSet(false, true)) {
            // Cancelling the scope after the job also cancels any other coroutines started in
            // cameraStateScope, not only cameraStateJob.
            this.cameraStateJob.cancel(null);
            CoroutineScopeKt.cancel(this.cameraStateScope, null);
        }
    }
}

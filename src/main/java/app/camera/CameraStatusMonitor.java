package app.camera;

import android.hardware.camera2.CameraManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import util.Atomics;
import util.Contexts;

/**
 * Monitors the status of one camera in its own coroutine scope until close().
 */
public final class CameraStatusMonitor implements AutoCloseable {
    public final threading.ThreadConfig config;
    public final String cameraId;
    public final CameraManager cameraManager;
    public final scopes.BoundScope cameraStateScope;
    public final atomic.AtomicFlag cameraStateMonitorOpen;
    public final flow.MutableState cameraStateMonitorStateFlow;
    public final flow.ReadOnlyState cameraStateMonitorStateHolder;
    public final flow.MutableEvents cameraStateMonitorChannel;
    public final flow.ReadOnlyEvents cameraStateMonitorBaseFlow;
    public final flow.BlockFlow cameraStateMonitorDispatchedFlow;
    public final coroutine.JobHandle cameraStateJob;

    public CameraStatusMonitor(
            inject.Provider context,
            threading.ThreadConfig configuration,
            String cameraId,
            coroutine.ParentJob scope) {
        context.getClass();
        cameraId.getClass();
        this.config = configuration;
        this.cameraId = cameraId;
        this.cameraManager = (CameraManager) context.get();
        // The scope combines a job built from the given parent, the configured dispatcher and a
        // fixed label.
        this.cameraStateScope = coroutine.CoroutineBuildersKt.newScope(Contexts.plus(new coroutine.ChildJob(scope),
                Contexts.plus(configuration.dispatcher, new coroutine.CoroutineLabel("CXCP-CameraStatusMonitor"))));
        this.cameraStateMonitorOpen = Atomics.flag(false);
        this.cameraStateMonitorStateFlow = flow.Flows.stateFlowOf(camerastate.StatusSnapshot.INITIAL);
        this.cameraStateMonitorStateHolder = new flow.ReadOnlyState(this.cameraStateMonitorStateFlow);
        BufferOverflow overflow = BufferOverflow.SUSPEND;
        this.cameraStateMonitorChannel = flow.Flows.sharedFlowOf(0, 0, overflow);
        this.cameraStateMonitorBaseFlow = new flow.ReadOnlyEvents(this.cameraStateMonitorChannel, null);
        MonitorBlock monitorBlock = new MonitorBlock(this, null, 1);
        this.cameraStateMonitorDispatchedFlow = new flow.BlockFlow(monitorBlock, EmptyCoroutineContext.INSTANCE, -2, overflow);
        // Monitoring starts in the constructor, so it runs from creation until close().
        this.cameraStateJob = coroutine.CoroutineBuildersKt.launch(this.cameraStateScope, null, new SuspendBlock(this, null, 1), 3);
    }

    @Override
    public final void close() {
        // Cancels only when tryMark succeeds. The flag starts false, so this is meant to cancel
        // the job and scope once across repeated close() calls.
        if (this.cameraStateMonitorOpen.tryMark()) {
            this.cameraStateJob.cancel(null);
            coroutine.CoroutineBuildersKt.cancel(this.cameraStateScope);
        }
    }
}

/*
 * Two suspend bodies chosen by case index; every index other than 1 treats target as a
 * ManagedResource.
 */
package app.camera

import camerastate.ManagedResource
import kotlin.coroutines.Continuation

/**
 * Case 1: carries the monitor's camera statuses into its state flow and its event flow.
 * Case 10: releases a managed resource.
 */
class SuspendBlock(val target: Any, completion: Continuation<*>?, val caseIndex: Int) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) = when (caseIndex) {
        1 -> {
            val monitor = target as CameraStatusMonitor
            monitor.cameraStateMonitorDispatchedFlow.collect {
                // The state is written before the event is emitted, so the state already holds
                // that status when the event goes out.
                monitor.cameraStateMonitorStateFlow.value = it
                monitor.cameraStateMonitorChannel.emit(it)
            }
        }
        else -> (target as ManagedResource).release()
    }
}

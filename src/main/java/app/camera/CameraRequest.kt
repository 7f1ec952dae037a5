/*
 * Requests for the device manager's queue; only a CloseAllRequest has any effect there.
 */
package app.camera

import kotlinx.coroutines.CompletableDeferred

abstract class CameraRequest

/** Asks the device manager to close every camera; [done] completes once it has. */
class CloseAllRequest : CameraRequest() {
    val done = CompletableDeferred<Any?>()
}

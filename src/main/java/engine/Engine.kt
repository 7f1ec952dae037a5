/*
 * State for frame scheduling: a lock object, the callback waiting to run, and the frame it will
 * submit; subclasses supply submit.
 */
package engine

interface EngineNode

interface Frame

fun interface EngineTask {
    fun execute()
}

/** Submits the queued frame when its pending callback runs. */
abstract class FrameScheduler {
    @JvmField val lock = Any()
    @JvmField var pendingCallback: Runnable? = null
    @JvmField var queuedFrame: Frame? = null

    abstract fun submit(frame: Frame)
}

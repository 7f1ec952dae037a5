/*
 * runCallbacks runs each registered callback in list order on the calling thread; a callback that
 * throws stops the rest from running.
 */
package ui

/** Holds a runnable until it has run. */
class DeferredRunner {
    @JvmField var pending: Runnable? = null
}

class CallbackHost {
    @JvmField val callbacks = ArrayList<Runnable>()

    companion object {
        @JvmStatic
        fun runCallbacks(host: CallbackHost) = host.callbacks.forEach { it.run() }
    }
}

/** Case 15, the only one: runs the sync task. */
class TaskRunnable(val caseIndex: Int, val task: messaging.SyncTask) : Runnable {
    override fun run() = task.run()
}

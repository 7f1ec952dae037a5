/*
 * Tasks run synchronously, so their exceptions reach the caller of execute.
 */
package executor

import java.util.concurrent.Executor

/** Runs each task on the calling thread. */
class DirectExecutor : Executor {
    override fun execute(task: Runnable) = task.run()
}

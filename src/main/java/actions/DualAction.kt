/*
 * A Runnable that ends a relaunch's watch: once it runs, the application stops sending activity
 * lifecycle events to those RecreationCallbacks.
 */
package actions

import android.app.Application
import recreation.RecreationCallbacks

/** Case 2, the only one: unregisters the relaunch callbacks. */
class DualAction(val caseIndex: Int, val application: Application, val callbacks: RecreationCallbacks) : Runnable {
    override fun run() = application.unregisterActivityLifecycleCallbacks(callbacks)
}

/*
 * Sets the token that RecreationCallbacks needs before it will stop the activity; while the token
 * is null, the callbacks do nothing.
 */
package handlers

import recreation.RecreationCallbacks

/** Case 1, the only one: hands the relaunched activity's token to its callbacks. */
class PairTask(val caseIndex: Int, val callbacks: RecreationCallbacks, val token: Any?) : Runnable {
    override fun run() {
        callbacks.token = token
    }
}

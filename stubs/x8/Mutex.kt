// Stand-in for kotlinx-coroutines' Mutex: c locks (suspending), d unlocks.
package x8

import common.callWith
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation

class b_2 {
    val mutex = Mutex()

    fun c(continuation: Continuation<*>) = callWith(continuation) { mutex.lock() }

    fun d(owner: Any?) = mutex.unlock(owner)
}

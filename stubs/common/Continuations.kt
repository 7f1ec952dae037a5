// Stand-in helper of the stubs for kotlinx-coroutines' explicit-continuation calls: runs a suspend
// block with the continuation the caller hands in, answering its value or COROUTINE_SUSPENDED.
package common

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
fun <T> callWith(continuation: Continuation<*>, block: suspend () -> T): Any? =
    block.startCoroutineUninterceptedOrReturn(continuation as Continuation<T>)

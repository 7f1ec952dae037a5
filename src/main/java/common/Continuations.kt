package common

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Calls a suspending function from code that holds its continuation explicitly: runs [block] with
 * [continuation] as its completion and answers its value or COROUTINE_SUSPENDED.
 */
@Suppress("UNCHECKED_CAST")
fun <T> callWith(continuation: Continuation<*>, block: suspend () -> T): Any? =
    block.startCoroutineUninterceptedOrReturn(continuation as Continuation<T>)

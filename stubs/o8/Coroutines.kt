// Stand-ins for kotlinx-coroutines core: b0_2 the scope builders, e0_2 a launched Job, o_2 a
// CompletableDeferred; each hands on to kotlinx.
package o8

import common.callWith
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object b0_2 {
    fun n(scope: CoroutineScope) = scope.isActive

    fun c(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, defaults: Int) =
        e0_2(scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block))

    @OptIn(ExperimentalCoroutinesApi::class)
    fun q(scope: CoroutineScope?, context: CoroutineContext) = scope!!.newCoroutineContext(context)
}

class e0_2(val job: Job) {
    val isCancelled get() = job.isCancelled

    fun j() = job.onJoin
}

class o_2 {
    val deferred = CompletableDeferred<Any?>()

    fun R(value: Any?) = deferred.complete(value)

    fun p(continuation: Continuation<*>) = callWith(continuation) { deferred.await() }
}

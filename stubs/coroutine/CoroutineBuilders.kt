// Stand-ins for kotlinx-coroutines' builders as Java sees them (CoroutineBuildersKt): a scope from a
// context, launch, scope cancellation and runBlocking; each hands on to kotlinx.
package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import scopes.BoundScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun newScope(context: CoroutineContext) = BoundScope(CoroutineScope(context).coroutineContext)

fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int) =
    JobHandle(scope.launch(context ?: EmptyCoroutineContext, block = block))

fun cancel(scope: CoroutineScope) = scope.cancel()

fun runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?) = kotlinx.coroutines.runBlocking(context, block)

// Stand-ins for kotlinx-coroutines' internal channel flows: e_2 ChannelFlow (collecting it runs
// CameraShutdownLambda case 8), l_2 transformLatest's flow, n_2 the fusing of such a flow with a
// buffer.
package s8

import app.camera.CameraShutdownLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Collecting produces the values through a channel of capacity [V]: CameraShutdownLambda case 8. */
abstract class e_2(val U: CoroutineContext, val V: Int, val W: BufferOverflow) : Flow<Any?> {
    abstract suspend fun collectTo(scope: ProducerScope<Any?>)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) =
        coroutineScope(CameraShutdownLambda(collector, this, null, 8) as suspend CoroutineScope.() -> Unit)
}

class l_2(val transform: suspend FlowCollector<Any?>.(Any?) -> Unit, val flow: Flow<Any?>, context: CoroutineContext, capacity: Int, overflow: BufferOverflow) :
    e_2(context, capacity, overflow) {
    override suspend fun collectTo(scope: ProducerScope<Any?>) = coroutineScope {
        val collector = FlowCollector<Any?> { scope.send(it) }
        var previous: Job? = null
        flow.collect { value ->
            previous?.cancelAndJoin()
            previous = launch(start = CoroutineStart.UNDISPATCHED) { collector.transform(value) }
        }
    }
}

object n_2 {
    /**
     * Unlike kotlinx's fuse, which merges the new context with the old one and combines the old
     * and new capacities, this takes the given context and capacity as they are.
     */
    fun e(flow: l_2, context: CoroutineContext?, capacity: Int, overflow: BufferOverflow, defaults: Int) =
        l_2(flow.transform, flow.flow, context ?: flow.U, capacity, overflow)
}

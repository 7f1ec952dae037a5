// Stand-in for kotlinx-coroutines' channelFlow block flow (kotlinx keeps it internal).
package flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlin.coroutines.CoroutineContext

class BlockFlow(val block: suspend (ProducerScope<Any?>) -> Unit, context: CoroutineContext, capacity: Int, overflow: BufferOverflow) :
    s8.e_2(context, capacity, overflow) {
    override suspend fun collectTo(scope: ProducerScope<Any?>) = block(scope)
}

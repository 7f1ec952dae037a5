// Stand-in for kotlinx-coroutines' channelFlow block flow as Java sees it (kotlinx keeps it internal).
package flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlin.coroutines.CoroutineContext

class BlockFlow(block: suspend (ProducerScope<Any?>) -> Unit, context: CoroutineContext, capacity: Int, overflow: BufferOverflow) :
    r8.b_2(block, context, capacity, overflow)

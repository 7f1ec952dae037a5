// Stand-ins for kotlinx-coroutines' MutableStateFlow/MutableSharedFlow factories (Flows), the
// mutable flows and their read-only views, and channelFlow's block flow, as Java sees them.
@file:JvmName("Flows")
package flow

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.CoroutineContext

fun stateFlowOf(value: Any?) = MutableState(MutableStateFlow(value))

fun sharedFlowOf(replay: Int, extraBufferCapacity: Int, overflow: BufferOverflow) =
    MutableEvents(MutableSharedFlow(replay, extraBufferCapacity, overflow))

class MutableState(val flow: MutableStateFlow<Any?>)

class ReadOnlyState(state: MutableState) {
    val flow = state.flow.asStateFlow()
}

class MutableEvents(val flow: MutableSharedFlow<Any?>)

class ReadOnlyEvents(events: MutableEvents, job: Job?) {
    val flow = events.flow.asSharedFlow()
}

class BlockFlow(block: suspend (ProducerScope<Any?>) -> Unit, context: CoroutineContext, capacity: Int, overflow: BufferOverflow) :
    r8.b_2(block, context, capacity, overflow)

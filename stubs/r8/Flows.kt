// Stand-ins for the kotlinx-coroutines flow parts that kotlinx keeps private: z_2 a
// MutableSharedFlow as the target of shareIn, g0_2/d0_2 SharingStarted, f0_2 WhileSubscribed's
// command transform, n_2 collectLatest's transform, a0_2.f emitAll with its consume flag; each
// hands on to kotlinx.
package r8

import common.callWith
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlin.coroutines.Continuation

/**
 * Buffer indices count from the oldest value held: the buffer is the replay cache and no emitter
 * queue is kept, so v can only drop the whole replay cache.
 */
class z_2(val shared: MutableSharedFlow<Any?>) : Flow<Any?>, FlowCollector<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = shared.collect(collector)

    override suspend fun emit(value: Any?) = shared.emit(value)

    fun h() = shared.subscriptionCount

    fun p() = 0L

    val e0 get() = shared.replayCache.size
    val d0 get() = p() + e0
    val f0 get() = 0

    @OptIn(ExperimentalCoroutinesApi::class)
    fun v(replayIndex: Long, minCollectorIndex: Long, bufferEnd: Long, queueEnd: Long) {
        if (replayIndex >= bufferEnd) shared.resetReplayCache()
    }
}

/** A sharing strategy: d0_2.a (eagerly) and d0_2.b (lazily) are fixed; any other is while-subscribed. */
class g0_2(val stopTimeoutMillis: Long, val replayExpirationMillis: Long)

object d0_2 {
    val a = g0_2(0, 0)
    val b = g0_2(0, 0)
}

class f0_2(val started: g0_2, completion: Continuation<*>?) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, count: Any?) {
        if (count as Int > 0) return collector.emit(SharingCommand.START)
        // Unlike kotlinx's StartedWhileSubscribed, which emits STOP only when
        // replayExpirationMillis is above zero, this always emits STOP before
        // STOP_AND_RESET_REPLAY_CACHE.
        delay(started.stopTimeoutMillis)
        collector.emit(SharingCommand.STOP)
        delay(started.replayExpirationMillis)
        collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    }
}

class n_2(val handler: (Any?, Any?) -> Any?, completion: Continuation<*>?) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) =
        collector.emit((handler as suspend (Any?) -> Any?)(value))
}

object a0_2 {
    /** Emits what the producer sends; with [consume] the producer is cancelled once this ends. */
    fun f(collector: FlowCollector<Any?>, producer: q8.v_2, consume: Boolean, continuation: Continuation<*>) = callWith(continuation) {
        try {
            for (value in producer.source) collector.emit(value)
        } finally {
            if (consume) producer.cancel()
        }
    }
}

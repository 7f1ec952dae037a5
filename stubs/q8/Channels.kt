// Stand-ins for kotlinx-coroutines channels: h a Channel, w_2 a SendChannel, v_2 the producer
// coroutine of a channel flow, n_2/m_2 a failed/closed ChannelResult, o_2 a ChannelResult box;
// each hands on to kotlinx.
package q8

import common.callWith
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

interface w_2 {
    val sendChannel: SendChannel<Any?>

    fun f(element: Any?, continuation: Continuation<*>) = callWith(continuation) { sendChannel.send(element) }
}

class h(val channel: Channel<Any?>) : w_2 {
    override val sendChannel get() = channel

    fun k(element: Any?): Any = channel.trySend(element).let {
        if (it.isSuccess) Unit else if (it.isClosed) m_2(it.exceptionOrNull()) else n_2()
    }

    fun o() = channel.onReceive
}

open class n_2

class m_2(val cause: Throwable?) : n_2()

class o_2(val value: Any?)

/** The coroutine a producer block runs in: it sends into [source] and closes it when the block ends. */
@OptIn(InternalCoroutinesApi::class)
class v_2(context: CoroutineContext, val source: h) : AbstractCoroutine<Unit>(context, true, true),
    ProducerScope<Any?>, SendChannel<Any?> by source.channel, w_2 {
    override val channel get() = this
    override val sendChannel get() = source.channel

    override fun onCompleted(value: Unit) {
        source.channel.close()
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        source.channel.close(cause)
    }

    fun g0(start: CoroutineStart, receiver: Any?, block: suspend (Any?) -> Unit) = start(start, receiver, block)
}

// Stand-in for kotlinx-coroutines' producer coroutine of a channel flow (v_2), which kotlinx keeps
// private: it sends into its channel and closes it when the producer block ends.
package q8

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
class v_2(context: CoroutineContext, val source: Channel<Any?>) : AbstractCoroutine<Unit>(context, true, true),
    ProducerScope<Any?>, SendChannel<Any?> by source {
    override val channel get() = this

    override fun onCompleted(value: Unit) {
        source.close()
    }

    /**
     * Unlike kotlinx, which sends a cause the channel refused, and that nothing handled, to the
     * context's exception handler, this drops it.
     */
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        source.close(cause)
    }
}

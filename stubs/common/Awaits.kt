// Stand-ins for kotlinx-coroutines helpers under the names the code uses: ProducerScope.awaitClose
// (ChannelAwait), the Channel() factory (ChannelFactory) and CompletionStage.await (FutureAwait).
package common

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletionStage
import kotlin.coroutines.Continuation

object ChannelAwait {
    fun awaitClose(producer: q8.v_2, action: () -> Unit, continuation: Continuation<*>) =
        callWith(continuation) { producer.awaitClose(action) }
}

object ChannelFactory {
    fun channel(capacity: Int, overflow: BufferOverflow, onUndeliveredElement: ((Any?) -> Unit)?, defaults: Int) =
        q8.h(Channel(capacity, overflow, onUndeliveredElement))
}

object FutureAwait {
    fun await(future: CompletionStage<*>, continuation: Continuation<*>) = callWith(continuation) { future.await() }
}

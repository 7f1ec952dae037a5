/*
 * Bridges a Java Consumer to a suspending channel send. Each accept blocks its thread until the
 * send finishes, and the ChannelResult that comes back is discarded.
 */
package callback

import app.camera.CameraShutdownLambda
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking

/** Case 2, the only one: sends each value into the producer's channel (CameraShutdownLambda case 4). */
class ChannelSink(val caseIndex: Int, val channel: SendChannel<Any?>) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        runBlocking(block = CameraShutdownLambda(channel, value, null, 4) as suspend CoroutineScope.() -> Any?)
    }
}

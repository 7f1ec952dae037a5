/*
 * Messaging types: an intent paired with a completion future, a sync task bound to a TaskQueue,
 * and auto-init state read through isEnabled.
 */
package messaging

import android.content.Intent
import java.util.concurrent.CompletableFuture

class IntentRequest(@JvmField val intent: Intent) {
    @JvmField val completion = CompletableFuture<Void?>()
}

/** A sync posted to its task queue. */
abstract class SyncTask(@JvmField val taskQueue: work.TaskQueue) : Runnable

class AutoInitState(@JvmField val messaging: Any, private val enabled: Boolean) {
    fun isEnabled() = enabled
}

class AutoInitHandler(@JvmField val state: AutoInitState)

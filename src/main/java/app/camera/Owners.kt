/*
 * Holders for a scope or for a persisted queue's parts, plus fail(), which is typed Nothing so
 * that a branch can end by throwing IllegalStateException.
 */
package app.camera

import kotlinx.coroutines.CoroutineScope

class ScopeOwner(@JvmField val scope: CoroutineScope)

class ScopedService(@JvmField val scope: CoroutineScope)

/** A queue persisted as one string: [items] is an ArrayDeque of strings, or an EntryMap of outputs. */
class QueueStore(@JvmField val items: Any?, @JvmField val preferences: Any?, @JvmField val queueName: Any?, @JvmField val separator: Any?)

object Errors {
    @JvmStatic
    fun fail(): Nothing = throw IllegalStateException("Unexpected listener")
}

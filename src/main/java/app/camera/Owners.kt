package app.camera

import scopes.BoundScope

class ScopeOwner(@JvmField val scope: BoundScope)

class ScopedService(@JvmField val scope: BoundScope)

/** A queue persisted as one string: [items] is an ArrayDeque of strings, or an EntryMap of outputs. */
class QueueStore(@JvmField val items: Any?, @JvmField val preferences: Any?, @JvmField val queueName: Any?, @JvmField val separator: Any?)

object Errors {
    @JvmStatic
    fun fail(): Nothing = throw IllegalStateException("Unexpected listener")
}

/*
 * A screen keeps its saved state and its host's store, which restores a given state.
 */
package screens

fun interface StateStore {
    fun restore(state: Any?)
}

class ScreenHost(@JvmField val stateStore: StateStore)

class Screen(@JvmField val host: ScreenHost, @JvmField var savedState: Any?)

class ScreenRegistry {
    @JvmField val listeners = ArrayList<Any>()
}

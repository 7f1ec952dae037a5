// Stand-in for androidx.lifecycle's process lifecycle owner (i0_2: U started count, V resumed
// count, W pause sent, X stop sent, Z its registry) and its registry (w_2), which androidx ships
// only as an Android archive. The registry only records the state each event moves it to.
package androidx.lifecycle

class i0_2 {
    @JvmField var U = 0
    @JvmField var V = 0
    @JvmField var W = false
    @JvmField var X = false
    @JvmField val Z = w_2()
}

class w_2 {
    var state = Lifecycle.State.RESUMED

    fun e(event: Lifecycle.Event) {
        state = event.targetState
    }
}

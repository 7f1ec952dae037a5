// Stand-in for androidx.lifecycle's process lifecycle owner (i0_2: U started count, V resumed
// count, W pause sent, X stop sent, Z its registry), its registry (w_2) and events (n_2). The
// registry only records the state each event moves it to.
package androidx.lifecycle

class i0_2 {
    @JvmField var U = 0
    @JvmField var V = 0
    @JvmField var W = false
    @JvmField var X = false
    @JvmField val Z = w_2()
}

class w_2 {
    var state = "RESUMED"

    fun e(event: n_2) {
        state = event.target
    }
}

enum class n_2(val target: String) {
    ON_PAUSE("STARTED"),
    ON_STOP("CREATED"),
}

// Stand-ins for Kotlin's Result failure box (h) and Result.exceptionOrNull (i_2.a).
package p7

class h(val exception: Throwable)

object i_2 {
    fun a(outcome: Any?) = (outcome as? h)?.exception
}

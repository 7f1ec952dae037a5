// Stand-ins for kotlinx-coroutines select: d_2 a select over the clauses registered with f, b_2 one
// registered clause; waiting is handed on to kotlinx's select.
package w8

import common.callWith
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.SelectClause0
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.coroutines.selects.select
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class b_2(val register: SelectBuilder<Any?>.(b_2) -> Unit)

class d_2(val context: CoroutineContext) {
    private val clauses = ArrayList<b_2>()

    /** The clause that was selected, null until one is. */
    @Volatile
    var state: Any? = null

    fun f(clause: SelectClause1<Any?>, block: suspend (Any?) -> Any?) {
        clauses += b_2 { data -> clause { state = data; block(it) } }
    }

    fun f(clause: SelectClause0, block: suspend () -> Any?) {
        clauses += b_2 { data -> clause { state = data; block() } }
    }

    /** kotlinx selects while waiting, so completing a selected clause and waiting for one are the same. */
    fun c(continuation: Continuation<*>) = d(continuation)

    fun d(continuation: Continuation<*>) = callWith(continuation) { select { for (data in clauses) data.register(this, data) } }

    object Z {
        fun get(select: d_2) = select.state
    }
}

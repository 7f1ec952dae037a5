/*
 * Once step first answers false, that value and every later one pass through, even if step would
 * hold again. For example, 2,1,0,3 under > 0 yields 0,3.
 */
package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile

/** Case 11, the only one: drops the upstream's values while [step] holds. */
class MappedFlow(val caseIndex: Int, val upstream: Flow<Any?>, val step: suspend (Any?) -> Boolean) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = upstream.dropWhile(step).collect(collector)
}

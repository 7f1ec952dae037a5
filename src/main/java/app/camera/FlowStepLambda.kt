/*
 * Suspending predicates picked by case index: case 1 needs an Int value, and every index other
 * than 1 uses the sharing-command test.
 */
package app.camera

import kotlinx.coroutines.flow.SharingCommand

typealias CountPredicate = FlowStepLambda

/** Case 1: a subscription count above 0. Case 4: a sharing command other than START. */
class FlowStepLambda(arity: Int, completion: Any?, val caseIndex: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(value: Any?) = when (caseIndex) {
        1 -> value as Int > 0
        else -> value != SharingCommand.START
    }
}

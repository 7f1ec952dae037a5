/*
 * A single-method action, so a Kotlin lambda can stand for it.
 */
package pending

fun interface PendingAction {
    fun perform()
}
